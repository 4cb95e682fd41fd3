/*
 * Two plain number pickers, sets from 0 to 20 and repetitions from 0 to 100, each showing its
 * value as a number. Each user change calls onPageValue with this fragment, and the activity reads
 * both pickers. applyCurrentSet runs only after both pickers are set up, so they exist during that
 * call.
 */
package app.drag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * The repetitions page: sets (up to 20) times repetitions (up to 100); 0 stands for not yet set.
 */
public class RepetitionsFragment extends Fragment implements NumberPicker.OnValueChangeListener
{
    public ValuePicker setsPicker;
    public ValuePicker repetitionsPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_page_repetitions, container, false);
        setsPicker = (ValuePicker) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.editor_sets_picker);
        // The minimum stays at the default of 0, so 0 can be picked.
        setsPicker.setMaxValue(20);
        setsPicker.listener = this;
        repetitionsPicker = (ValuePicker) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.editor_repetitions_picker);
        repetitionsPicker.setMaxValue(100);
        repetitionsPicker.listener = this;
        ((CustomWorkoutEditorActivity) getActivity()).editor.applyCurrentSet();
        return view;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        ((CustomWorkoutEditorActivity) getActivity()).onPageValue(this);
    }
}
