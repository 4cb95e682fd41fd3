/*
 * Cancels any pending reminder broadcast, then, if reminders are enabled, sets a daily repeating
 * RTC_WAKEUP alarm at the next occurrence of the stored hour and minute. Only those two fields of
 * the stored time are used; seconds and milliseconds are zeroed.
 */
package app.drag;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the daily reminder's alarm at the stored time, or cancels it while reminders are off.
 */
public final class AlarmHelper
{
    private AlarmHelper()
    {
    }

    public static void scheduleAlarm(Context context)
    {
        NotificationSettings settings = SettingsHolder.notificationSettings;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same intent are used every time, so this PendingIntent matches
        // the one registered earlier and cancel can remove it.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first means a repeated call, such as after a settings change, never leaves
        // two alarms set.
        alarmManager.cancel(reminder);
        if (!settings.enabled.get())
            return;

        Calendar time = settings.time.get();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time that has already passed today, or is exactly now, moves to tomorrow. For example,
        // at 09:30 with 09:00 stored the first alarm fires tomorrow at 09:00; at 08:00 it fires
        // today.
        if (!next.after(Calendar.getInstance()))
            next.add(Calendar.DAY_OF_MONTH, 1);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
    }
}
