/*
 * Checks the custom workouts screen end to end against the real content provider manager. The test
 * saves workouts through the save helper and starts the activity. It reads the list rows after
 * idling the main looper, because rows only exist once queued main-thread work has run. It then
 * saves a second day, cycles the activity through pause and resume, and expects the list to have
 * been reloaded. Last, it clicks that row's edit button and inspects the intent the activity
 * started.
 */
package app.drag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.contentprovider.ContentProviderManager;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The custom workouts list from its start: saved workouts with their durations, read again on
 * resume, and a row's edit button opening the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutsActivityTest {

    /**
     * Builds a day holding one set of exercise number 1, done once with the given repetitions and
     * pause, and stores it. The returned value from insertCustomWorkout is later compared with the
     * editor intent's extra, so it must be the stored day's id.
     */
    private static int save(ContentProviderManager manager, String name, int repetitions, int pause) {
        TrainingSet set = new TrainingSet();
        set.setExercise(manager.getExerciseByNumber(1));
        set.setSets(1);
        set.setRepetitions(repetitions);
        set.setPause(pause);
        TrainingDay day = new TrainingDay();
        day.setName(name);
        day.getTrainingSets().add(set);
        return manager.insertCustomWorkout(day);
    }

    @Test
    public void theListShowsSavedWorkoutsWithDurationsAndHandsOnTheEditedDay() throws Exception {
        // Sets the static field named instance to null, so the getInstance call below does not
        // hand back a value left from a run on another application object.
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ContentProviderManager manager = ContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
        // Squats take 3000 ms a repetition: 15 of them and a 50 s pause make 95000 ms.
        save(manager, "Legs day", 15, 50000);

        ActivityController<CustomWorkoutsActivity> controller = Robolectric.buildActivity(CustomWorkoutsActivity.class).setup();
        // The list is taken as the first child of the activity's content view, so the test depends
        // on the list being the root of the layout.
        ListView list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        assertEquals("Legs day", ((TextView) row.findViewById(R.id.custom_workout_item_name)).getText().toString());
        // 95000 ms is 95 s, which is 1 minute 35 seconds, shown as minutes and seconds padded to
        // two digits.
        assertEquals("01:35", ((TextView) row.findViewById(R.id.custom_workout_item_duration)).getText().toString());

        // The list is read again when the screen comes back.
        int second = save(manager, "Second", 2, 0);
        // Only the pause and resume cycle can make the second save visible, since the activity was
        // already set up before that insert.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        // 2 repetitions of 3000 ms with no pause give 6000 ms, which is 6 s and is shown as 00:06.
        assertEquals("00:06", ((TextView) list.getChildAt(1).findViewById(R.id.custom_workout_item_duration)).getText().toString());

        // A row's edit button opens the editor for that row's day.
        list.getChildAt(1).findViewById(R.id.custom_workout_item_edit).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CustomWorkoutEditorActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against the stored id instead of matching
        // by chance.
        assertEquals(second, started.getIntExtra(CustomWorkoutEditorActivity.EXTRA_TRAINING_DAY_ID, -1));
    }
}
