package app.drag;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

/**
 * The daily reminder's alarm: posts the reminder, which opens the app.
 */
public class ReminderReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int type = ThreeDAppsConfiguration.getInstance().getAppNotificationType();
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, StartActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationScheduler.channelId(type))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.settings_reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(type, builder.build());
    }
}
