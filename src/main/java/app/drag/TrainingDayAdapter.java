/*
 * A list adapter for training days that shows each day's name and formatted duration, highlights
 * the row at selectedPosition, and reports a tap on a row's edit button to listener with that
 * row's TrainingDay. Rows are recycled through a ViewHolder kept in the view tag. The edit
 * button's tag is set again to the current day on every bind, so a recycled button reports the day
 * it shows now. selectedView keeps the last row view bound at the selected position.
 */
package app.drag;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;

import java.util.List;

public final class TrainingDayAdapter extends BaseAdapter implements View.OnClickListener {

    public OnDayClickListener listener;
    /**
     * The -1 initializer is replaced with 0 by the constructor, so the first row starts
     * highlighted. After a change, rows redraw their highlight only when they are bound again.
     */
    public int selectedPosition = -1;
    private LayoutInflater inflater;
    public List<TrainingDay> days;
    public View selectedView;

    @Override
    public final Object getItem(int position) {
        return days.get(position);
    }

    public TrainingDayAdapter(Context context, List<TrainingDay> list) {
        days = list;
        selectedPosition = 0;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return days.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TrainingDay day = days.get(position);
        ViewHolder viewholder;
        boolean selected;
        if (view == null) {
            // Inflated with a null parent, so layout params declared on the layout's root are not
            // applied.
            view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_custom_workout_item, null);
            viewholder = new ViewHolder();
            view.setTag(viewholder);
            viewholder.nameText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_item_name);
            viewholder.durationText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_item_duration);
            viewholder.editButton = (ImageView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_item_edit);
            // The adapter listens itself and reads the clicked day from the button's tag in
            // onClick.
            viewholder.editButton.setOnClickListener(this);
            ImageView durationIcon = (ImageView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_item_duration_icon);
            // The tint is applied only when the view is created; recycled rows keep it.
            durationIcon.setColorFilter(durationIcon.getResources().getColor(com.dradatro.android.voicefeedback.R.color.text_color_primary), PorterDuff.Mode.MULTIPLY);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        viewholder.nameText.setText(day.getName());
        // Converts milliseconds to seconds for formatElapsedTime: 3725000 ms becomes 3725 s, shown
        // as 1:02:05.
        viewholder.durationText.setText(DateUtils.formatElapsedTime(day.getTrainingDayDuration() / 1000L));
        viewholder.editButton.setTag(day);
        if (position == selectedPosition) {
            selected = true;
        } else {
            selected = false;
        }
        if (selected) {
            // Updated only when the selected row is bound, so the reference can outlive the row it
            // showed once the view is recycled for another position.
            selectedView = view;
        }
        if (selected) {
            view.setBackgroundResource(com.dradatro.android.voicefeedback.R.color.grey_light);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(null);
        } else {
            view.setBackgroundDrawable(null);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // The tag is the TrainingDay set for this row in getView; with no listener the tap is
            // ignored.
            listener.onDayClick((TrainingDay) view.getTag());
        }
    }

    final class ViewHolder {
        ImageView editButton;
        TextView durationText;
        TextView nameText;
    }

    public interface OnDayClickListener {
        void onDayClick(TrainingDay day);
    }
}
