/*
 * Launches a chosen part of the app inside Robolectric, for looking at it by hand rather than for
 * asserting. A backend server runs for the class. The single start method then picks one of three
 * modes from system properties. The service property selects the download run. A start property
 * naming VoiceFeedbackService selects the voice run. Anything else builds an activity, chosen by
 * the uri property through the manifest or by name, idles the main looper and saves its window as
 * a PNG.
 */
package com.dradatro.android.legtrainer.lite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.amazon.notification.ProgressBarNotification;
import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackEvent;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackNumberEvent;
import com.dradatro.android.voicefeedback.service.VoiceFeedbackService;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.DownloadManagerImpl;
import backend.BackendServer;
import s3.S3Server;

/**
 * The host's part, as the README's start command runs it:
 * {@code mvn -q test -Dtest=StartApp [-Dstart=activity class] [-Dbackend.port=port]}. It starts the
 * backend stand-in (on the given port, else a free one) and the named activity (the launcher by
 * default) through the real Application and manifest, saves the screen as target/start.png and
 * prints what it started. With {@code -Dservice=AmazonDownload -Dfiles=paths} it starts the download
 * service instead. For the VoiceFeedbackService it posts -Dpost in -Dlanguage and prints the sounds
 * played. Not part of the test suite (its name is no test's).
 * With {@code -Duri=link} it starts the activity the manifest picks for a VIEW intent with the link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception
    {
        // A missing port setting gives 0, which the class comment describes as asking for a free
        // port. The printed port is read back from that same system property.
        backend = BackendServer.start(Integer.getInteger(BackendServer.PORT_SETTING, 0));
        System.out.println("Started the backend stand-in on port " + System.getProperty(BackendServer.PORT_SETTING));
    }

    @AfterClass
    public static void stopBackend()
    {
        backend.stop();
    }

    @Test
    public void start() throws Exception
    {
        // The download mode is checked first and returns early, so start, uri and the voice
        // options are ignored in it.
        if ("AmazonDownload".equals(System.getProperty("service")))
        {
            startDownloads(System.getProperty("files").split(","));
            return;
        }
        String name = System.getProperty("start", StartActivity.class.getName());
        if (name.equals(VoiceFeedbackService.class.getName()))
        {
            startVoiceFeedback(System.getProperty("language", "en"), System.getProperty("post", "five"));
            return;
        }
        // A null intent is passed on when no link is given, so the activity starts with
        // Robolectric's default intent.
        Intent intent = null;
        if (System.getProperty("uri") != null)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
            // A given link replaces the start class with whatever activity the manifest resolves
            // for it.
            name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        }
        // asSubclass rejects a class that is not an Activity before Robolectric tries to build it.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getName() + ", screen: " + saveScreen(activity));
    }

    /**
     * Serves the files' folder (their bucket) with the S3 stand-in and downloads them into
     * target/downloads, unpacking zips; prints the notification and the files that landed.
     */
    private static void startDownloads(String[] paths) throws Exception
    {
        // The bucket is the folder holding the first path, and the server serves that folder's
        // parent, so the folder name becomes the bucket name. Every key is only a file name, so
        // all files are expected in that one folder.
        File bucket = new File(paths[0]).getAbsoluteFile().getParentFile();
        S3Server server = new S3Server(bucket.getParentFile());
        new File("target/downloads").mkdirs();
        DownloadManagerImpl.endpoint.set(server.endpoint());
        ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
        for (String path : paths)
        {
            String key = new File(path).getName();
            // Files ending in .zip are flagged for unpacking, and each one lands in
            // target/downloads under its own name.
            files.add(new DownloadFile(key, key, new File("target/downloads", key).getAbsoluteFile(), key.endsWith(".zip")));
        }
        Intent intent = AmazonDownload.createStartIntent(RuntimeEnvironment.getApplication(), S3Server.ACCESS_KEY, S3Server.SECRET,
                bucket.getName(), new ProgressBarNotification.ProgressBarNotificationTexts("Downloading", "Downloaded",
                        "All files are downloaded"), StartActivity.class).putParcelableArrayListExtra("currentDownloadList", files);
        AmazonDownload service = Robolectric.buildService(AmazonDownload.class, intent).create().startCommand(0, 1).get();
        // Polls at most 6000 times at 10 ms each, about 60 s. It stops once no file is current and
        // none is pending.
        for (int i = 0; i < 6000 && (service.downloadManager.currentFile != null || !service.pendingFiles.isEmpty()); i++)
        {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications())
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (File file : new File("target/downloads").listFiles())
            System.out.println("Downloaded: " + file.getPath());
    }

    /** Starts the voice feedback service, posts the command (a number is spoken) and prints what played. */
    private static void startVoiceFeedback(String language, String command) throws Exception
    {
        // the media player takes only sounds that exist: an asset (opened as a file descriptor) or a file that is there
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Reads the player's data source as a string. A descriptor source begins with the
            // FileDescriptor class name. Any other source is a path that must exist, and a null
            // info makes the shadow player treat the source as unplayable.
            String path = ReflectionHelpers.getField(source, "dataSource");
            return path.startsWith(FileDescriptor.class.getName()) || new File(path).exists() ? new ShadowMediaPlayer.MediaInfo(0, 0) : null;
        });
        // The language is set before the service is created, so the service starts with it
        // selected.
        VoiceFeedbackSettings.get().selectedLanguageInfo.get().language.set(language);
        ServiceController<VoiceFeedbackService> service = Robolectric.buildService(VoiceFeedbackService.class).create();
        // A command made only of digits becomes a number event, for example "5" gives 5, while any
        // other text such as the default "five" is posted as a plain event.
        EventBus.getDefault().post(command.matches("\\d+") ? new VoiceFeedbackNumberEvent(Integer.parseInt(command)) : new VoiceFeedbackEvent(command, 0, false, false));
        // About 2 s of 20 ms steps gives the player time to start and finish each sound in turn.
        for (int i = 0; i < 100; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(); // Robolectric's media player ends each sound
        }
        // What was played is taken from the log lines written under the VoiceFeedbackManager tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceFeedbackManager"))
            System.out.println(item.msg);
        service.destroy();
        System.out.println("Started " + VoiceFeedbackService.class.getName() + ", posted " + command + " in " + language);
    }

    private static File saveScreen(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and the native graphics mode on the
        // class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
