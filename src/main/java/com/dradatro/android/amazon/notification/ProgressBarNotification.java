/*
 * Drives one foreground notification for a downloading Service. show() must come first, because it
 * starts the foreground state and sets visible, and updateProgress and showError do nothing while
 * visible is false. The caller sets the current and total file counts before updating, because
 * every update rebuilds the content text from them. showError leaves the foreground state, and
 * later updates are then ignored until show() runs again.
 */
package com.dradatro.android.amazon.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.amazon.exceptions.NoInternetException;
import com.dradatro.android.amazon.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.voicefeedback.R;

/**
 * The download service's foreground notification: "file n of m" with a progress bar, then the
 * final texts or the error.
 */
public class ProgressBarNotification
{
    /**
     * Channel id used both to create the channel and to build the notification, so the two must
     * match.
     */
    private static final String CHANNEL = "downloads";

    public final Service service;
    public final NotificationManager notificationManager;
    public final NotificationCompat.Builder builder;
    public final ProgressBarNotificationTexts texts;
    /**
     * One fixed id, so startForeground, each update and the error all replace the same
     * notification.
     */
    public final int notificationId = 1001;
    public boolean visible;
    private int currentFile;
    private int totalFiles;

    public ProgressBarNotification(Service service, Class<?> activityClass, ProgressBarNotificationTexts texts)
    {
        this.service = service;
        this.texts = texts;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from Android O on, so earlier versions build without a
        // channel. LOW importance means the notification makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, service.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        // setOnlyAlertOnce stops the many progress reposts from alerting again.
        builder = new NotificationCompat.Builder(service, CHANNEL).setOnlyAlertOnce(true);
        // A null activity class leaves the notification without a tap action.
        if (activityClass != null)
            builder.setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, activityClass), PendingIntent.FLAG_IMMUTABLE));
    }

    /** Shows the notification with the given icon and keeps the service in the foreground. */
    public void show(int iconId)
    {
        builder.setSmallIcon(iconId);
        // reset and setProgressText run before build, so the first shown frame already has the
        // title, the file counts and an empty bar.
        reset();
        setProgressText(0);
        service.startForeground(notificationId, builder.build());
        visible = true;
    }

    /** Back to the downloading title and an empty bar. */
    public void reset()
    {
        builder.setContentTitle(texts.title);
        builder.setProgress(100, 0, false);
    }

    public void setCurrentFile(int currentFile)
    {
        this.currentFile = currentFile;
    }

    public void setTotalFiles(int totalFiles)
    {
        this.totalFiles = totalFiles;
    }

    /** Shows "file n of m" and the progress of the current file, while the notification is visible. */
    public void updateProgress(int progress)
    {
        if (!visible)
            return;
        setProgressText(progress);
        notificationManager.notify(notificationId, builder.build());
    }

    private void setProgressText(int progress)
    {
        // The string resource gets currentFile and totalFiles as format arguments. With 2 and 5
        // set and progress 40, the text shows those counts and the bar stands at 40 of 100.
        builder.setContentText(service.getString(R.string.download_file_of, currentFile, totalFiles));
        builder.setProgress(100, progress, false);
    }

    /** Ends the visible notification with the error (a general one for null). */
    public void showError(Exception e)
    {
        if (!visible)
            return;
        // Any other exception, or null, keeps the general error text, since instanceof is false
        // for null.
        int text = R.string.download_error;
        if (e instanceof NoInternetException)
            text = R.string.download_error_no_internet;
        else if (e instanceof NotEnoughDiskSpaceException)
            text = R.string.download_error_disk_space;
        builder.setContentTitle(service.getString(R.string.download_error_title));
        builder.setContentText(service.getString(text));
        // A maximum of 0 removes the bar from the notification.
        builder.setProgress(0, 0, false);
        // stopForeground(true) removes the foreground notification. notify then reposts the error
        // under the same id as a plain notification that stays once the service has left the
        // foreground.
        service.stopForeground(true);
        notificationManager.notify(notificationId, builder.build());
        visible = false;
    }

    /**
     * The texts the caller gives: the title while downloading and the final title and content.
     */
    public static class ProgressBarNotificationTexts implements Parcelable
    {
        public static final Creator<ProgressBarNotificationTexts> CREATOR = new Creator<ProgressBarNotificationTexts>()
        {
            @Override
            public ProgressBarNotificationTexts createFromParcel(Parcel in)
            {
                // Arguments are evaluated left to right, so the strings are read in the order
                // writeToParcel wrote them: title, finished title, finished content.
                return new ProgressBarNotificationTexts(in.readString(), in.readString(), in.readString());
            }

            @Override
            public ProgressBarNotificationTexts[] newArray(int size)
            {
                return new ProgressBarNotificationTexts[size];
            }
        };

        public final String title;
        public final String finishedTitle;
        public final String finishedContent;

        public ProgressBarNotificationTexts(String title, String finishedTitle, String finishedContent)
        {
            this.title = title;
            this.finishedTitle = finishedTitle;
            this.finishedContent = finishedContent;
        }

        public static String getFinishedTitle(ProgressBarNotificationTexts texts)
        {
            return texts.finishedTitle;
        }

        public static String getFinishedContent(ProgressBarNotificationTexts texts)
        {
            return texts.finishedContent;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeString(title);
            out.writeString(finishedTitle);
            out.writeString(finishedContent);
        }
    }
}
