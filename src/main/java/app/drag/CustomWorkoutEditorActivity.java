/*
 * Three parts share this screen. TrainingSetAdapter shows the day's sets in a DragAdapterGroup
 * inside a horizontal scroll view. The Editor subclass of SetEditorPager drives an EditorViewPager
 * with exercise, pause and repetitions pages. This activity relays between the two: a tap in the
 * row calls edit, which points the pager at that set and page and highlights the matching cell. A
 * page's value comes back through onPageValue into the set and the row. Saving numbers the sets by
 * position and inserts the whole day.
 */
package app.drag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dradatro.android.sixpack.contentprovider.ContentProviderManager;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import java.util.List;

/**
 * Edits the custom workout whose id is given as EXTRA_TRAINING_DAY_ID, or a new one: its sets in a
 * row that is reordered by dragging (a set dropped on the add item is copied), and the tapped
 * set's exercise, pause and repetitions on the pager's pages. Save stores it and closes.
 */
public class CustomWorkoutEditorActivity extends AppCompatActivity
    implements TrainingSetAdapter.SetEditorListener, SetEditorPager.OnPageSelectedListener, View.OnClickListener
{
    /**
     * Without this extra the editor starts a new workout; with it, the extra's int value is the id
     * passed to getCustomWorkout.
     */
    public static final String EXTRA_TRAINING_DAY_ID = "trainingDayId";

    /**
     * Filled by onAttachFragment as the pager's fragments attach, and handed to Editor so it can
     * reach the three pages.
     */
    private final PagerFragments fragments = new PagerFragments();
    SetEditorPager editor;
    private TrainingSetAdapter adapter;
    private TrainingDay day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradatro.android.legtrainer.lite.R.layout.activity_custom_workout_editor);

        if (getIntent().hasExtra(EXTRA_TRAINING_DAY_ID)) {
            // The -1 default is never used, because hasExtra has already confirmed the extra is
            // present.
            day = ContentProviderManager.getInstance(this).getCustomWorkout(getIntent().getIntExtra(EXTRA_TRAINING_DAY_ID, -1));
        } else {
            day = new TrainingDay();
            day.setName(getString(com.dradatro.android.legtrainer.lite.R.string.custom_workout_editor_new_name));
        }

        DragOverlayLayout overlay = (DragOverlayLayout) findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_editor_overlay);
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_editor_scroll);
        DragAdapterGroup group = (DragAdapterGroup) findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_editor_sets);
        adapter = new TrainingSetAdapter(overlay, group);
        // onAddClick appends to adapter.sets and onClick renumbers day.getTrainingSets(), so both
        // rely on this being the same list.
        adapter.sets = day.getTrainingSets();
        adapter.listener = this;
        group.setParentScrollView(scrollView);
        group.setAdapter(adapter);

        EditorViewPager pager = (EditorViewPager) findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_editor_pager);
        // Created after the adapter exists, because setScrollView needs it. Editor.onSetChanged
        // later uses the scroll view and adapter to bring the edited set into view.
        editor = new Editor(pager);
        editor.pageListener = this;
        editor.setScrollView(scrollView, adapter);
        // The only click listener this activity registers, so onClick needs no check of which view
        // was clicked.
        findViewById(com.dradatro.android.legtrainer.lite.R.id.custom_workout_editor_save).setOnClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments are matched by type, so each slot holds the most recently attached fragment of
        // that type.
        if (fragment instanceof ExerciseFragment) {
            fragments.exerciseFragment = (ExerciseFragment) fragment;
        } else if (fragment instanceof PauseFragment) {
            fragments.pauseFragment = (PauseFragment) fragment;
        } else if (fragment instanceof RepetitionsFragment) {
            fragments.repetitionsFragment = (RepetitionsFragment) fragment;
        }
    }

    /**
     * A page's value changed: it goes into the set, the row shows it, and a chosen exercise moves
     * a new set on to its next page.
     */
    void onPageValue(Fragment page) {
        // The value goes into the current set first and the row is refreshed afterwards, so the
        // row shows the new value.
        editor.applyFragmentValue(page);
        adapter.notifyDataSetChanged();
        // Only the exercise page moves on after a value; pause and repetition changes stay on
        // their page.
        if (page instanceof ExerciseFragment) {
            editor.moveToNextPage();
        }
    }

    private void edit(TrainingSet trainingSet, int page, boolean autoAdvance) {
        // autoAdvance is true only when called from onAddClick.
        editor.setCurrentSet(trainingSet, autoAdvance);
        editor.startEditing();
        editor.setCurrentPage(page);
        // Called directly so the row's highlight matches the requested page at once, whatever the
        // pager reports.
        onPageSelected(page);
    }

    @Override
    public void onExerciseClick(TrainingSet trainingSet) {
        // Page indices are 0 for exercise, 1 for pause and 2 for repetitions, matching the switch
        // in onPageSelected.
        edit(trainingSet, 0, false);
    }

    @Override
    public void onPauseClick(TrainingSet trainingSet) {
        edit(trainingSet, 1, false);
    }

    @Override
    public void onRepetitionsClick(TrainingSet trainingSet) {
        edit(trainingSet, 2, false);
    }

    /**
     * A new set is appended and its exercise page opened; it stays there until one is chosen.
     */
    @Override
    public void onAddClick() {
        TrainingSet trainingSet = new TrainingSet();
        // Added at the end, so the new set is last in the row and gets the highest exercise order
        // on save.
        adapter.sets.add(trainingSet);
        adapter.notifyDataSetChanged();
        edit(trainingSet, 0, true);
        // Must follow edit, which has already opened page 0.
        editor.disablePaging();
    }

    /**
     * The page shown marks the same part of the set being edited.
     */
    @Override
    public void onPageSelected(int currentTab) {
        // No set is being edited yet, for example when the page changes before the first tap, so
        // nothing is highlighted.
        if (!editor.hasCurrentSet()) {
            return;
        }
        switch (currentTab) {
            case 0:
                adapter.selectExercise(editor.getCurrentSet());
                break;
            case 1:
                adapter.selectPause(editor.getCurrentSet());
                break;
            // The default case covers page 2 and any higher index.
            default:
                adapter.selectRepetitions(editor.getCurrentSet());
                break;
        }
    }

    /**
     * Save: the sets are stored in the row's order; the screen closes only when the workout is
     * stored.
     */
    @Override
    public void onClick(View view) {
        List<TrainingSet> sets = day.getTrainingSets();
        for (int i = 0; i < sets.size(); i++) {
            // The order is the list index starting at 0; for example, three sets get 0, 1 and 2.
            sets.get(i).setExerciseOrder(i);
        }
        // -1 means the workout was not stored; the screen then stays open with the edits kept.
        if (ContentProviderManager.getInstance(this).insertCustomWorkout(day) != -1) {
            finish();
        }
    }

    /**
     * Shows the pager while a set is edited, and brings the edited set into view.
     */
    private final class Editor extends SetEditorPager
    {
        Editor(EditorViewPager pager) {
            super(fragments, pager, pager, getSupportFragmentManager());
        }

        @Override
        protected void onStart() {
            // INVISIBLE rather than GONE keeps the pager's space in the layout while it is hidden.
            container.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onStop() {
            container.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onSetChanged() {
            // The view is looked up by the set's hashCode in the adapter's view cache. A set with
            // no cached view gives null, and then nothing scrolls.
            View view = currentSet == null ? null : setsAdapter.viewCache.getPrimaryView(currentSet.hashCode());
            if (view != null) {
                // Scrolls horizontally so the set's view starts at the left edge; the vertical
                // position stays at 0.
                scrollView.smoothScrollTo(view.getLeft(), 0);
            }
        }
    }
}
