/*
 * On each broadcast, posts a reminder on the channel that NotificationScheduler makes for the
 * configured notification type. The type is also the notification id, so a new reminder replaces
 * one that is still showing. From Android O on, the channel must already exist, or the system does
 * not show the notification.
 */
package app.drag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

/**
 * The daily reminder's alarm: posts the reminder.
 */
public class ReminderReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int type = ThreeDAppsConfiguration.getInstance().getAppNotificationType();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationScheduler.channelId(type))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.settings_reminder_text));
        NotificationManagerCompat.from(context).notify(type, builder.build());
    }
}
