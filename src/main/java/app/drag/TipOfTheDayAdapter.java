/*
 * A list adapter for tips of the day: each row shows "#" plus the tip's number and its title,
 * loaded from the context on each bind. Unless the app is pro, rows at position 10 and above are
 * drawn greyed out with a full-version icon. Pro status and the three colours are read once in the
 * constructor. Recycled rows reuse a TipViewHolder kept in the view tag, and each bind records the
 * row's lock state on that holder.
 */
package app.drag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;
import com.dradatro.android.sixpack.data.tip.TipOfTheDay;

import java.util.List;

public final class TipOfTheDayAdapter extends ArrayAdapter<TipOfTheDay> {

    private final int greyColor;
    private final boolean isPro;
    private final int blackColor;
    private final int primaryColor;
    private final Context context;

    private final List<TipOfTheDay> tips;

    public TipOfTheDayAdapter(Context context, List<TipOfTheDay> tipOfTheDays) {
        super(context, com.dradatro.android.legtrainer.lite.R.layout.row_tip_of_the_day, tipOfTheDays);
        this.context = context;
        tips = tipOfTheDays;
        // Read once, so a change in pro status while this adapter exists is not reflected until a
        // new adapter is built.
        isPro = ThreeDAppsConfiguration.getInstance().isPro();
        greyColor = context.getResources().getColor(com.dradatro.android.voicefeedback.R.color.grey_dark);
        blackColor = context.getResources().getColor(com.dradatro.android.voicefeedback.R.color.black);
        primaryColor = context.getResources().getColor(com.dradatro.android.voicefeedback.R.color.primary);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TipViewHolder viewHolder;

        if (view == null) {
            // Inflated against the list's parent with attachToRoot false, so the layout params
            // resolve while the list itself attaches the row.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.dradatro.android.legtrainer.lite.R.layout.row_tip_of_the_day, viewGroup, false);
            viewHolder = new TipViewHolder();
            viewHolder.numberText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.tip_of_the_day_number);
            viewHolder.contentText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.tip_of_the_day_content);
            viewHolder.iconView = (ImageView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.tip_of_the_day_button_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TipViewHolder) view.getTag();
        }

        TipOfTheDay tipOfTheDay = tips.get(i);
        // The strings are loaded on every bind, before getNumber and getTitle are read.
        tipOfTheDay.loadStrings(context);

        // Without the pro version only the first ten tips are available.
        boolean isUnlocked;
        // Example for a non-pro user: positions 0 to 9 are unlocked and position 10, the eleventh
        // tip, is locked. The number shown comes from the tip, not from the position.
        if (!isPro && i >= 10) {
            isUnlocked = false;
        } else {
            isUnlocked = true;
        }

        viewHolder.numberText.setText("#" + tipOfTheDay.getNumber());
        viewHolder.contentText.setText(tipOfTheDay.getTitle());
        viewHolder.isUnlocked = isUnlocked;

        if (isUnlocked) {
            viewHolder.numberText.setTextColor(primaryColor);
            viewHolder.contentText.setTextColor(blackColor);
            // The icon must be cleared because a recycled row may still carry the lock icon from a
            // locked position.
            viewHolder.iconView.setImageDrawable(null);
        } else {
            viewHolder.numberText.setTextColor(greyColor);
            viewHolder.contentText.setTextColor(greyColor);
            viewHolder.iconView.setImageResource(com.dradatro.android.voicefeedback.R.drawable.ic_full_version);
        }

        return view;
    }

    public static final class TipViewHolder {
        TextView contentText;
        ImageView iconView;
        TextView numberText;
        /**
         * Public so code outside the adapter that reads a row's tag can check whether that row is
         * locked.
         */
        public boolean isUnlocked;
    }
}
