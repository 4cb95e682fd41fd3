/*
 * Creates the notification channel that ReminderReceiver posts to; both sides build its id with
 * channelId, so they always agree.
 */
package app.drag;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Makes ready the notifications of the app's notification type: the channel that the daily
 * reminder posts on. Its time is set by AlarmHelper.
 */
public class NotificationScheduler
{
    private final Context context;

    public NotificationScheduler(Context context)
    {
        this.context = context;
    }

    static String channelId(int type)
    {
        // For example, type 3 gives "notifications_3".
        return "notifications_" + type;
    }

    public void schedule(int type)
    {
        // Channels exist only from Android O (API 26), so below that schedule does nothing.
        // Creating a channel that already exists just updates its name, so schedule can run more
        // than once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId(type),
                    context.getString(R.string.settings_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
