/*
 * Shows a picker of 0 to 300 seconds in steps of 5 and tells the editor activity about each user
 * change through onPageValue. The picker's value is an index into the displayed strings, so index
 * 12 means 60 seconds. pauseSeconds must be set before the view is created for it to show.
 */
package app.drag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * The pause page: the pause after each set, in seconds, in steps of 5 up to 300. pauseSeconds
 * holds the value until the picker exists.
 */
public class PauseFragment extends Fragment implements NumberPicker.OnValueChangeListener
{
    /**
     * Read only when the view is created; picker changes do not update it.
     */
    public int pauseSeconds;
    public ValuePicker pausePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_page_pause, container, false);
        pausePicker = (ValuePicker) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.editor_pause_picker);
        // 61 entries, with index i showing i*5, so 0 to 300.
        String[] seconds = new String[61];
        for (int i = 0; i < seconds.length; i++) {
            seconds[i] = String.valueOf(i * 5);
        }
        pausePicker.setDisplayedValues(seconds);
        pausePicker.setMaxValue(seconds.length - 1);
        // PickerUtils turns seconds into an index: 47 gives index 9, which shows "45".
        PickerUtils.setValue(pausePicker, pauseSeconds);
        // Only user changes reach this listener, through ValuePicker's own onValueChange.
        pausePicker.listener = this;
        return view;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        ((CustomWorkoutEditorActivity) getActivity()).onPageValue(this);
    }
}
