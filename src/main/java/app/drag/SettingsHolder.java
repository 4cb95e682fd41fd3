/*
 * One shared object for each settings group, made when this class loads; they hold only keys and
 * defaults, so every value itself lives in the PreferenceStore.
 */
package app.drag;

/**
 * The settings objects that the screens share.
 */
public final class SettingsHolder
{
    public static NotificationSettings notificationSettings = new NotificationSettings();
    public static PersonalSettings personalSettings = new PersonalSettings();
    public static WorkoutSettings workoutSettings = new WorkoutSettings();

    private SettingsHolder()
    {
    }
}
