/*
 * Binds a ViewPager of editor fragments for repetitions, exercise and pause to the one TrainingSet
 * being edited. setCurrentSet and applyCurrentSet push a set's values into whichever fragments and
 * pickers already exist, and applyFragmentValue reads a fragment's pickers back into the set.
 * startEditing and stopEditing toggle the active flag and the pager's transparent-touch state,
 * then call the subclass hooks onStart and onStop. When setScrollView has supplied both a scroll
 * view and a sets adapter, startEditing also runs onSetChanged 500 ms later. Page selections are
 * passed on to pageListener.
 */
package app.drag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

public abstract class SetEditorPager implements ViewPager.OnPageChangeListener {

    /**
     * Fields of this holder may still be null when the methods below run, so every access to it is
     * guarded.
     */
    private PagerFragments fragments;
    /**
     * Set only by setCurrentSet; moveToNextPage advances only while it is true.
     */
    private boolean autoAdvance;
    protected EditorViewPager pager;
    protected boolean active;
    /**
     * The set under edit, or null when no set is being edited; applyCurrentSet and
     * applyFragmentValue do nothing while it is null.
     */
    protected TrainingSet currentSet;
    public OnPageSelectedListener pageListener;
    protected View container;
    protected HorizontalScrollView scrollView;
    protected TrainingSetAdapter setsAdapter;

    public void lockPager() {
        // Gives the same transparent-touch state as stopEditing, but does not clear the set,
        // re-enable paging or call onStop.
        pager.setTransparentTouch(true);
    }

    /**
     * Registers itself as the page-change listener before the adapter is installed; scrollView and
     * setsAdapter stay null until setScrollView is called.
     */
    public SetEditorPager(PagerFragments pagerFragments, EditorViewPager editorViewPager, View containerView, FragmentManager fragmentManager) {
        pager = editorViewPager;
        fragments = pagerFragments;
        container = containerView;
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new SetEditorPagerAdapter(fragmentManager));
    }

    /**
     * startEditing schedules onSetChanged only if both arguments were non-null.
     */
    public final void setScrollView(HorizontalScrollView scrollView, TrainingSetAdapter setsAdapter) {
        this.scrollView = scrollView;
        this.setsAdapter = setsAdapter;
    }

    public final void startEditing() {
        // The flag is set before onStart, so the subclass already sees isActive() return true.
        active = true;
        pager.setTransparentTouch(false);
        onStart();

        if (this.scrollView != null && this.setsAdapter != null) {
            // Each call posts the same scrollRunnable to the scroll view's queue; after the delay
            // it calls onSetChanged on this instance.
            this.scrollView.postDelayed(this.scrollRunnable, 500);
        }
    }

    public final void stopEditing() {
        active = false;
        pager.setTransparentTouch(true);
        // Dropping the set turns later applyCurrentSet and applyFragmentValue calls into no-ops;
        // paging is re-enabled in case disablePaging was in force.
        currentSet = null;
        pager.setPagingEnabled(true);
        onStop();
    }

    public final boolean isActive() {
        return active;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onSetChanged();

    /**
     * trainingSet must not be null, because its getters are called before it is stored. Fragments
     * or pickers that do not exist yet are skipped, and applyCurrentSet can push the same values
     * once they exist.
     */
    public final void setCurrentSet(TrainingSet trainingSet, boolean doAutoAdvance) {
        if (fragments.exerciseFragment != null) {
            ExerciseFragment exerciseFragment = fragments.exerciseFragment;
            Exercise exercise = trainingSet.getExercise();
            if (exerciseFragment.exerciseAdapter != null) {
                exerciseFragment.exerciseAdapter.selectExercise(exercise);
            }
        }
        if (fragments.pauseFragment != null) {
            PauseFragment pauseFragment = fragments.pauseFragment;
            // The pause is held in milliseconds and cut to whole seconds, for example 90500
            // becomes 90. The value is stored on the fragment even without a picker, so it is
            // still there when the picker is created.
            pauseFragment.pauseSeconds = trainingSet.getPause() / 1000;
            if (pauseFragment.pausePicker != null) {
                PickerUtils.setValue(pauseFragment.pausePicker, pauseFragment.pauseSeconds);
            }
        }
        if (fragments.repetitionsFragment != null) {
            RepetitionsFragment repetitionsFragment = fragments.repetitionsFragment;
            int sets = trainingSet.getSets();
            if (repetitionsFragment.setsPicker != null) {
                PickerUtils.setValue(repetitionsFragment.setsPicker, sets);
            }
            int repetitions = trainingSet.getRepetitions();
            if (repetitionsFragment.repetitionsPicker != null) {
                PickerUtils.setValue(repetitionsFragment.repetitionsPicker, repetitions);
            }
        }
        currentSet = trainingSet;
        autoAdvance = doAutoAdvance;
    }

    /**
     * Repeats the push that setCurrentSet does, using the stored set, and leaves autoAdvance
     * unchanged.
     */
    public final void applyCurrentSet() {
        if (currentSet == null) {
            return;
        }

        if (fragments.exerciseFragment != null) {
            ExerciseFragment exerciseFragment = fragments.exerciseFragment;
            Exercise exercise = currentSet.getExercise();
            if (exerciseFragment.exerciseAdapter != null) {
                exerciseFragment.exerciseAdapter.selectExercise(exercise);
            }
        }
        if (fragments.pauseFragment != null) {
            PauseFragment pauseFragment = fragments.pauseFragment;
            pauseFragment.pauseSeconds = currentSet.getPause() / 1000;
            if (pauseFragment.pausePicker != null) {
                PickerUtils.setValue(pauseFragment.pausePicker, pauseFragment.pauseSeconds);
            }
        }
        if (fragments.repetitionsFragment != null) {
            RepetitionsFragment repetitionsFragment = fragments.repetitionsFragment;
            int sets = currentSet.getSets();
            if (repetitionsFragment.setsPicker != null) {
                PickerUtils.setValue(repetitionsFragment.setsPicker, sets);
            }
            int repetitions = currentSet.getRepetitions();
            if (repetitionsFragment.repetitionsPicker != null) {
                PickerUtils.setValue(repetitionsFragment.repetitionsPicker, repetitions);
            }
        }
    }

    public final boolean moveToNextPage() {
        int currentItem = pager.getCurrentItem();
        // Example with 3 pages: from page 1 it moves to page 2 and returns true; on page 2, or
        // whenever autoAdvance is off, it returns false and stays put.
        if (autoAdvance && currentItem < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(currentItem + 1);
            return true;
        }
        return false;
    }

    // A picker with displayed values reports an index into them, otherwise the value itself.
    public final void applyFragmentValue(Fragment fragment) {
        if (currentSet == null) {
            return;
        }

        // The exercise is read from the shared holder rather than from the argument. Storing it
        // re-enables paging that disablePaging may have turned off.
        if (fragment instanceof ExerciseFragment) {
            Exercise exercise = fragments.exerciseFragment.selectedExercise;
            currentSet.setExercise(exercise);
            pager.setPagingEnabled(true);
            ExerciseFragment exerciseFragment = fragments.exerciseFragment;
            if (exerciseFragment.exerciseAdapter != null) {
                exerciseFragment.exerciseAdapter.selectExercise(exercise);
            }
        } else if (fragment instanceof PauseFragment) {
            PauseFragment pauseFragment = (PauseFragment) fragment;
            ValuePicker picker = pauseFragment.pausePicker;
            // The picker works in seconds and the set in milliseconds. With displayedValues
            // {"30","60","90"} and value 2, the pause becomes 90 × 1000 = 90000. A label that is
            // not numeric makes Integer.parseInt throw.
            currentSet.setPause((picker.displayedValues == null ? picker.value : Integer.parseInt(picker.displayedValues[picker.value])) * 1000);
        } else if (fragment instanceof RepetitionsFragment) {
            RepetitionsFragment repetitionsFragment = (RepetitionsFragment) fragment;
            // Unlike setCurrentSet, this branch uses both pickers without null checks, so they
            // must exist when a RepetitionsFragment is passed.
            ValuePicker repetitionsPicker = repetitionsFragment.repetitionsPicker;
            currentSet.setRepetitions(repetitionsPicker.displayedValues == null ? repetitionsPicker.value : Integer.parseInt(repetitionsPicker.displayedValues[repetitionsPicker.value]));
            ValuePicker setsPicker = repetitionsFragment.setsPicker;
            currentSet.setSets(setsPicker.displayedValues == null ? setsPicker.value : Integer.parseInt(setsPicker.displayedValues[setsPicker.value]));
        }
    }

    public final void setCurrentPage(int currentPage) {
        pager.setCurrentItem(currentPage);
    }

    public final TrainingSet getCurrentSet() {
        return currentSet;
    }

    public final boolean hasCurrentSet() {
        return currentSet != null;
    }

    public final boolean hasNoExercise() {
        // With no set this returns false; it is true only when a set exists but has no exercise
        // yet.
        return currentSet != null && currentSet.getExercise() == null;
    }

    public final int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public final void disablePaging() {
        pager.setPagingEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // pageListener is used without a null check, so it must be assigned before any page
        // change, including one caused by setCurrentPage or moveToNextPage.
        pageListener.onPageSelected(position);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int currentTab);
    }

    /**
     * A single instance per pager, so every startEditing posts this same runnable.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            onSetChanged();
        }
    };
}
