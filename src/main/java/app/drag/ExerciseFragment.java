/*
 * Lists every exercise from the content provider as a single-choice list and reports each tap to
 * the hosting CustomWorkoutEditorActivity through onPageValue, which can then read
 * selectedExercise. onCreateView sets up exerciseAdapter before it calls the editor's
 * applyCurrentSet, so the adapter is already non-null during that call. The adapter marks a row by
 * matching exercise ids, not object identity.
 */
package app.drag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.sixpack.contentprovider.ContentProviderManager;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;

import java.util.List;

/**
 * The exercise page: the database's exercises, the set's own one marked. Choosing one hands it to
 * the editor.
 */
public class ExerciseFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * The exercise of the last tapped row; null until the first tap on this fragment.
     */
    public Exercise selectedExercise;
    public ExerciseAdapter exerciseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_page_exercise, container, false);
        // Each time the view is made, all exercises are loaded again and a new adapter replaces
        // the old one, so an earlier selection mark is gone until selectExercise is called again.
        exerciseAdapter = new ExerciseAdapter(getActivity(), ContentProviderManager.getInstance(getActivity()).getAllExercises());
        list.setAdapter(exerciseAdapter);
        list.setOnItemClickListener(this);
        ((CustomWorkoutEditorActivity) getActivity()).editor.applyCurrentSet();
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before onPageValue runs, so the activity reads the new choice.
        selectedExercise = exerciseAdapter.getItem(position);
        ((CustomWorkoutEditorActivity) getActivity()).onPageValue(this);
    }

    /**
     * The exercises by name; the selected one (the same exercise id) is shown activated.
     */
    public static final class ExerciseAdapter extends ArrayAdapter<Exercise>
    {
        /**
         * The exercise shown as activated; null marks no row.
         */
        private Exercise selected;

        ExerciseAdapter(Context context, List<Exercise> exercises) {
            super(context, android.R.layout.simple_list_item_activated_1, exercises);
        }

        /**
         * Every row is redrawn, so the previously marked row is cleared too.
         */
        public void selectExercise(Exercise exercise) {
            selected = exercise;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class inflates or reuses a simple_list_item_activated_1 row, which is a
            // TextView, and fills it from toString; the name then replaces that text.
            TextView view = (TextView) super.getView(position, convertView, parent);
            Exercise exercise = getItem(position);
            view.setText(exercise.getName());
            // Ids are compared, so a separately loaded Exercise object for the same exercise still
            // marks its row. A recycled row gets its activated state set again here, so no stale
            // mark is carried over.
            view.setActivated(selected != null && selected.getId() == exercise.getId());
            return view;
        }
    }
}
