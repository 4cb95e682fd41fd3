/*
 * Until something is stored, selectedWorkout reads -1 and lastSyncTime reads 0.
 */
package app.drag;

/**
 * The workout state kept for the user, reset at logout.
 */
public class WorkoutSettings
{
    public final Setting<Long> lastSyncTime = new Setting<Long>("workout_last_sync_time", 0L);
    public final Setting<Integer> selectedWorkout = new Setting<Integer>("workout_selected_workout", -1);
}
