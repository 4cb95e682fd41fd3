/*
 * Shows a ListView built in code with no layout resource. The adapter starts with an empty list
 * and gets a fresh one from the content provider in every onResume, so returning from the editor
 * shows what was saved there. onDayClick passes the day's id as the editor's extra, which makes
 * the editor load that workout rather than start a new one.
 */
package app.drag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dradatro.android.sixpack.contentprovider.ContentProviderManager;
import com.dradatro.android.sixpack.data.trainingplan.TrainingDay;

import java.util.ArrayList;

/**
 * The saved custom workouts with their durations, read again each time the screen shows. A row's
 * edit button opens the workout editor for that day.
 */
public class CustomWorkoutsActivity extends AppCompatActivity implements TrainingDayAdapter.OnDayClickListener {

    private TrainingDayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TrainingDayAdapter(this, new ArrayList<TrainingDay>());
        adapter.listener = this;
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the list rather than adding to it, then notifies the adapter so the rows
        // redraw.
        adapter.days = ContentProviderManager.getInstance(this).getCustomWorkouts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDayClick(TrainingDay day) {
        // Opens the workout editor for this day.
        startActivity(new Intent(this, CustomWorkoutEditorActivity.class)
                .putExtra(CustomWorkoutEditorActivity.EXTRA_TRAINING_DAY_ID, day.getTrainingDayId()));
    }
}
