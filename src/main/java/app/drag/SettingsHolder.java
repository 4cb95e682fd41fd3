package app.drag;

/**
 * The settings objects that the screens share. The notification settings are made on first use.
 */
public final class SettingsHolder
{
    public static NotificationSettings notificationSettings;
    public static PersonalSettings personalSettings = new PersonalSettings();
    public static WorkoutSettings workoutSettings = new WorkoutSettings();

    private SettingsHolder()
    {
    }
}
