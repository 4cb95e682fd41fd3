/*
 * Two stored settings: enabled reads false and time reads 18:00 until a value is stored.
 */
package app.drag;

import java.util.Calendar;

/**
 * The daily reminder: on or off (the notification screen's check box) and its time of day.
 */
public class NotificationSettings
{
    public final Setting<Boolean> enabled = new Setting<Boolean>("pref_key_notification_enabled", false);
    public final Setting<Calendar> time = new Setting<Calendar>("pref_key_notification_time", defaultTime());

    /**
     * Runs once, when the object is made: today's date at 18:00, with the seconds and milliseconds
     * of that moment left in.
     */
    private static Calendar defaultTime()
    {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 18);
        time.set(Calendar.MINUTE, 0);
        return time;
    }
}
