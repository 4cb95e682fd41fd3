/*
 * Drives the editor activity under Robolectric on a 640 by 480 dp screen, backed by a real content
 * provider. saveWorkout seeds the database, and start or open launches the activity and caches its
 * overlay, set row and adapter. touch, drag and longPress feed raw events to the overlay, while
 * idle advances the main looper so that long presses and posted work complete. Assertions read the
 * adapter's set list, the row texts, selection marks, pager pages and the rows stored after a
 * save.
 */
package app.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.contentprovider.ContentProviderManager;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The custom workout editor from its start: the list's edit button, the drag row over the overlay,
 * the set editor's pages, and saving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp")
public class CustomWorkoutEditorTest
{
    private CustomWorkoutEditorActivity activity;
    private DragOverlayLayout overlay;
    private DragAdapterGroup group;
    private TrainingSetAdapter adapter;

    private static ContentProviderManager db() {
        return ContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Saves a workout of sets with these repetitions (3 sets each, pause 30 s), returns its id. */
    private static int saveWorkout(int... repetitions) {
        // The workout needs at least as many stored exercises as repetitions, since set i takes
        // exercise i.
        List<Exercise> exercises = db().getAllExercises();
        TrainingDay day = new TrainingDay();
        day.setName("Legs");
        for (int i = 0; i < repetitions.length; i++) {
            TrainingSet set = new TrainingSet();
            set.setExercise(exercises.get(i));
            set.setExerciseOrder(i);
            set.setSets(3);
            set.setRepetitions(repetitions[i]);
            // 30000 ms is the pause every seeded set gets; the rows show it as "30 s".
            set.setPause(30000);
            day.getTrainingSets().add(set);
        }
        return db().insertCustomWorkout(day);
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // lookups below.
        activity = Robolectric.buildActivity(CustomWorkoutEditorActivity.class, intent).setup().get();
        overlay = activity.findViewById(R.id.custom_workout_editor_overlay);
        group = activity.findViewById(R.id.custom_workout_editor_sets);
        adapter = (TrainingSetAdapter) activity.editor.setsAdapter;
        // Runs what creation posted to the main looper, with the clock moved on by 100 ms.
        idle(100);
    }

    private void open(int dayId) {
        start(new Intent(RuntimeEnvironment.getApplication(), CustomWorkoutEditorActivity.class)
                .putExtra(CustomWorkoutEditorActivity.EXTRA_TRAINING_DAY_ID, dayId));
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private View row(int index) {
        // Rows are looked up by the adapter's item id for that index, not by child position.
        return group.getPrimaryView(adapter.getItemId(index));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The view's centre in the overlay's coordinates. */
    private float[] centre(View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        // Subtracting the overlay's window position turns window coordinates into the overlay's,
        // where the touch events are dispatched; adding half the size gives the centre.
        return new float[] {at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f};
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Returns null when no fragment of that type is added, so a later field read would throw.
        return null;
    }

    /** A user's turn of the picker: the value is set, then the change reported. */
    private static void pick(ValuePicker picker, int value) {
        // The old value is read first, so the change report carries both ends.
        int old = picker.value;
        picker.setValue(value);
        picker.onValueChange(picker, old, value);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Long-presses the row's exercise picture and drags it in steps to x, where it is dropped. */
    private void drag(View row, float toX) {
        float[] from = centre(row.findViewById(R.id.new_workout_item_exercise_image));
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Waiting a second passes Android's default long-press timeout, so the drag starts before
        // any move.
        idle(1000);
        float step = toX > from[0] ? 20 : -20;
        // Steps of 20 toward toX while toX is still ahead: going from 100 to 150 sends moves at
        // 100, 120 and 140, then the exact 150 below.
        for (float x = from[0]; (toX - x) * step > 0; x += step) {
            touch(MotionEvent.ACTION_MOVE, x, from[1]);
            // Each step moves the looper clock on by 50 ms, so posted work runs between moves.
            idle(50);
        }
        touch(MotionEvent.ACTION_MOVE, toX, from[1]);
        touch(MotionEvent.ACTION_UP, toX, from[1]);
        // Lets the work the drop posted finish before the caller asserts.
        idle(1000);
    }

    /** Long-presses the row's exercise picture and lets go where it was pressed. */
    private void longPress(View row, boolean hidden) {
        float[] at = centre(row.findViewById(R.id.new_workout_item_exercise_image));
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        idle(1000);
        if (hidden) {
            // Set while the finger is still down, so the release counts as a hidden drop, which
            // removes the set, as the tests below show.
            group.setDragHidden(true);
        }
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        idle(1000);
    }

    private static List<Integer> repetitions(List<TrainingSet> sets) {
        List<Integer> list = new ArrayList<Integer>();
        for (TrainingSet set : sets) {
            list.add(set.getRepetitions());
        }
        return list;
    }

    @Before
    public void freshDatabase() throws Exception {
        // The manager is a singleton holding the first test's application.
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void listOpensWorkoutWhoseDraggedSetsAreSavedInTheirNewOrder() {
        // A repetition count of 0 stands for an unset value, shown below as "?".
        int dayId = saveWorkout(10, 11, 0);
        CustomWorkoutsActivity list = Robolectric.buildActivity(CustomWorkoutsActivity.class).setup().get();
        idle(100);
        // The list activity's first content child is the ListView, and its first child is the
        // saved workout's row.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(0).findViewById(R.id.custom_workout_item_edit).performClick();
        // Starts the editor from the intent the edit button fired, so the id extra comes from the
        // list.
        start(shadowOf(list).getNextStartedActivity());

        assertEquals("3 x 10", text(row(0), R.id.new_workout_item_exercise_repetitions));
        assertEquals("3 x ?", text(row(2), R.id.new_workout_item_exercise_repetitions));
        // The secondary view, found by item id, is the set's pause label.
        assertEquals("30 s", ((TextView) group.getSecondaryView(adapter.getItemId(0))).getText().toString());

        // The first set dragged past the second's centre takes its slot; the second shifts left.
        drag(row(0), centre(row(1))[0] + 10);
        assertEquals(List.of(11, 10, 0), repetitions(adapter.sets));
        // The end of a drag leaves the add button unpressed.
        assertFalse(adapter.addView.findViewById(R.id.new_workout_item_add).isPressed());
        // The last set dragged to the front: the two before it shift right.
        drag(row(2), centre(row(0))[0] - 10);
        assertEquals(List.of(0, 11, 10), repetitions(adapter.sets));

        activity.findViewById(R.id.custom_workout_editor_save).performClick();
        assertTrue(activity.isFinishing());
        // The stored sets come back in the dragged order, so saving writes the adapter's list
        // order.
        assertEquals(List.of(0, 11, 10), repetitions(db().getCustomWorkout(dayId).getTrainingSets()));
    }

    @Test
    public void setDroppedOnAddIsCopiedToTheEndAndAHiddenDropRemovesIt() {
        open(saveWorkout(10, 11, 12));
        TrainingSet first = adapter.sets.get(0);

        drag(row(0), centre(adapter.addView)[0]);
        assertEquals(List.of(10, 11, 12, 10), repetitions(adapter.sets));
        // The original set object goes to the end, and a copy takes its slot at the front.
        assertSame(first, adapter.sets.get(3));
        assertNotSame(first, adapter.sets.get(0));
        assertEquals("3 x 10", text(row(0), R.id.new_workout_item_exercise_repetitions));
        assertFalse(adapter.addView.findViewById(R.id.new_workout_item_add).isPressed());

        float[] from = centre(row(1).findViewById(R.id.new_workout_item_exercise_image));
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        idle(1000);
        // Hidden before the finger lifts, so the release removes the pressed set: [10, 11, 12, 10]
        // loses the 11.
        group.setDragHidden(true);
        touch(MotionEvent.ACTION_UP, from[0], from[1]);
        idle(1000);
        assertEquals(List.of(10, 12, 10), repetitions(adapter.sets));
    }

    @Test
    public void addAppendsASetThatIsEditedPageByPageAndSaved() {
        start(new Intent(RuntimeEnvironment.getApplication(), CustomWorkoutEditorActivity.class));
        EditorViewPager pager = activity.findViewById(R.id.custom_workout_editor_pager);
        // The editor pages are invisible until a set is added.
        assertEquals(View.INVISIBLE, pager.getVisibility());

        adapter.addView.findViewById(R.id.new_workout_item_add).performClick();
        idle(1000);
        TrainingSet set = adapter.sets.get(0);
        assertEquals("Select exercise", text(row(0), R.id.new_workout_item_exercise_text));
        assertEquals("? x ?", text(row(0), R.id.new_workout_item_exercise_repetitions));
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The part marked on the new set is its exercise picture.
        assertTrue(row(0).findViewById(R.id.new_workout_item_exercise_image_overlay).isSelected());

        // A set without an exercise can't be stored: the save fails and the editor stays open.
        activity.findViewById(R.id.custom_workout_editor_save).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(db().getCustomWorkouts().isEmpty());

        // Choosing an exercise moves a new set on to its pause page, which marks its pause.
        ListView exercises = (ListView) page(ExerciseFragment.class).getView();
        // Clicks item 1 with no view and id 0; the chosen exercise is read back from the adapter
        // at that position.
        exercises.performItemClick(null, 1, 0);
        idle(1000);
        Exercise chosen = (Exercise) exercises.getAdapter().getItem(1);
        assertSame(chosen, set.getExercise());
        assertEquals(chosen.getName(), text(row(0), R.id.new_workout_item_exercise_text));
        // Page 1 holds the pause picker and page 2 the repetitions pickers, as the next steps
        // show.
        assertEquals(1, pager.getCurrentItem());
        View pause = group.getSecondaryView(adapter.getItemId(0));
        assertTrue(pause.isSelected());
        assertFalse(row(0).findViewById(R.id.new_workout_item_exercise_image_overlay).isSelected());

        // The pause picker steps by 5 s: its 7th value is 30 s, stored as 30000 ms.
        pick(page(PauseFragment.class).pausePicker, 6);
        assertEquals(30000, set.getPause());
        assertEquals("30 s", ((TextView) pause).getText().toString());

        // A page swiped to marks its part; the pickers write sets and repetitions back.
        pager.setCurrentItem(2);
        idle(1000);
        assertTrue(row(0).findViewById(R.id.new_workout_item_exercise_repetitions_overlay).isSelected());
        assertFalse(pause.isSelected());
        RepetitionsFragment repetitions = page(RepetitionsFragment.class);
        pick(repetitions.setsPicker, 3);
        pick(repetitions.repetitionsPicker, 12);
        assertEquals("3 x 12", text(row(0), R.id.new_workout_item_exercise_repetitions));
        // Only a new set advances; the last page has no next one.
        assertFalse(activity.editor.moveToNextPage());

        activity.findViewById(R.id.custom_workout_editor_save).performClick();
        assertTrue(activity.isFinishing());
        TrainingDay saved = db().getCustomWorkouts().get(0);
        // A workout saved without a name gets "My workout".
        assertEquals("My workout", saved.getName());
        // Reloaded by its id, so the exercise is compared by stored id rather than by object.
        assertEquals(chosen.getId(), db().getCustomWorkout(saved.getTrainingDayId()).getTrainingSets().get(0).getExercise().getId());
    }

    @Test
    public void tappedPartIsMarkedAndItsPageShowsTheSet() {
        open(saveWorkout(10, 11));
        EditorViewPager pager = activity.findViewById(R.id.custom_workout_editor_pager);

        row(1).findViewById(R.id.new_workout_item_exercise_repetitions_overlay).performClick();
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(row(1).findViewById(R.id.new_workout_item_exercise_repetitions_overlay).isSelected());
        assertEquals(11, page(RepetitionsFragment.class).repetitionsPicker.value);
        assertEquals(3, page(RepetitionsFragment.class).setsPicker.value);

        View pause = group.getSecondaryView(adapter.getItemId(0));
        pause.performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pause.isSelected());
        assertFalse(row(1).findViewById(R.id.new_workout_item_exercise_repetitions_overlay).isSelected());
        // The picker's value is an index into displayedValues, whose entry for 30000 ms reads
        // "30".
        assertEquals("30", page(PauseFragment.class).pausePicker.displayedValues[page(PauseFragment.class).pausePicker.value]);
        // An existing set does not advance on its own.
        assertFalse(activity.editor.moveToNextPage());
    }

    @Test
    public void aMoveIsClampedToTheRow() {
        open(saveWorkout(10, 11, 12, 13));
        // With 4 sets, a drop at 4 (the add item) and beyond lands last; below 0 lands first.
        adapter.onItemMoved(0, 4);
        assertEquals(List.of(11, 12, 13, 10), repetitions(adapter.sets));
        adapter.onItemMoved(1, -2);
        // From [11, 12, 13, 10], index 1 (the 12) moved to -2 is clamped to 0, giving [12, 11, 13,
        // 10].
        assertEquals(List.of(12, 11, 13, 10), repetitions(adapter.sets));
    }

    @Test
    public void aSetLongPressedAndLetGoInPlaceStaysWhereItIs() {
        open(saveWorkout(10, 11, 12));
        longPress(row(1), false);
        assertEquals(List.of(10, 11, 12), repetitions(adapter.sets));
        // Again after a drop on add has moved the rows the earlier drag had placed.
        drag(row(0), centre(adapter.addView)[0]);
        // After the copy the rows hold [10, 11, 12, 10], and a long press on row 1 still keeps
        // that order.
        longPress(row(1), false);
        assertEquals(List.of(10, 11, 12, 10), repetitions(adapter.sets));
    }

    @Test
    public void aLongClickWithNoFingerDownLeavesTheRowAsItWas() {
        open(saveWorkout(10, 11));
        row(0).findViewById(R.id.new_workout_item_exercise_image_overlay).performLongClick();
        idle(1000);
        // Full alpha and scale mean no drag feedback was applied to the pressed row, its neighbour
        // or the secondary view.
        assertEquals(1f, row(0).getAlpha(), 0);
        assertEquals(1f, row(1).getScaleX(), 0);
        assertEquals(1f, group.getSecondaryView(adapter.getItemId(0)).getAlpha(), 0);
    }

    @Test
    public void aRowReusedForACopyShowsNoHighlightOfTheRemovedSet() {
        // The part a tap marks is marked as the tap does (the tap's scroll would hold the next touch).
        open(saveWorkout(10, 11, 12));
        adapter.selectRepetitions(adapter.sets.get(1));
        // The hidden release removes set 1, turning [10, 11, 12] into [10, 12]; the copy of set 0
        // then fills the end.
        longPress(row(1), true);
        drag(row(0), centre(adapter.addView)[0]);
        assertEquals(List.of(10, 12, 10), repetitions(adapter.sets));
        // Row 0 now shows the copy placed at the front, which must not inherit the removed set's
        // mark.
        assertFalse(row(0).findViewById(R.id.new_workout_item_exercise_repetitions_overlay).isSelected());

        // Set 1 is now the one with 12 repetitions; removing it and copying again leaves three
        // sets of 10.
        adapter.selectPause(adapter.sets.get(1));
        longPress(row(1), true);
        drag(row(0), centre(adapter.addView)[0]);
        assertEquals(List.of(10, 10, 10), repetitions(adapter.sets));
        assertFalse(group.getSecondaryView(adapter.getItemId(0)).isSelected());
    }

    @Test
    public void anEditorPageSwipedAwayIsDetached() {
        EditorPage page = new EditorPage();
        page.view = new View(RuntimeEnvironment.getApplication());
        EditorPagerAdapter pages = new EditorPagerAdapter(page);
        ViewGroup pager = new FrameLayout(RuntimeEnvironment.getApplication());
        // The object instantiateItem returns is passed straight back to destroyItem for position
        // 0.
        pages.destroyItem(pager, 0, pages.instantiateItem(pager, 0));
        assertEquals(0, pager.getChildCount());
    }
}
