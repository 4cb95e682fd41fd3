/*
 * Each field reads and writes its own key in the PreferenceStore and returns its default while the
 * key is absent; for example, lastSyncTime reads 0 and trainingPlanGroup reads 1 before anything
 * is stored.
 */
package app.drag;

/**
 * The user's training state, reset at logout.
 */
public class PersonalSettings
{
    public final Setting<Long> lastSyncTime = new Setting<Long>("personal_last_sync_time", 0L);
    public final Setting<Integer> genderCode = new Setting<Integer>("personal_gender_code", 1);
    public final Setting<Integer> trainingPlanGroup = new Setting<Integer>("personal_training_plan_group", 1);
    public final Setting<Integer> selectedIndex = new Setting<Integer>("personal_selected_index", 0);
    public final Setting<Boolean> completed = new Setting<Boolean>("personal_completed", false);
    public final Setting<Boolean> shown = new Setting<Boolean>("personal_shown", false);
}
