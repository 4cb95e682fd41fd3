package com.dradatro.android.legtrainer.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackEvent;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackNumberEvent;
import com.dradatro.android.voicefeedback.service.VoiceFeedbackService;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as the README's start command runs it:
 * {@code mvn -q test -Dtest=StartApp [-Dstart=activity class]}. It starts the named activity (the
 * launcher by default) through the real Application and manifest, saves the screen as
 * target/start.png and prints what it started. For the VoiceFeedbackService it posts -Dpost in
 * -Dlanguage instead and prints the sounds played. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String name = System.getProperty("start", StartActivity.class.getName());
        if (name.equals(VoiceFeedbackService.class.getName()))
        {
            startVoiceFeedback(System.getProperty("language", "en"), System.getProperty("post", "five"));
            return;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getName() + ", screen: " + saveScreen(activity));
    }

    /** Starts the voice feedback service, posts the command (a number is spoken) and prints what played. */
    private static void startVoiceFeedback(String language, String command) throws Exception
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        VoiceFeedbackSettings.get().selectedLanguageInfo.get().language.set(language);
        ServiceController<VoiceFeedbackService> service = Robolectric.buildService(VoiceFeedbackService.class).create();
        EventBus.getDefault().post(command.matches("\\d+") ? new VoiceFeedbackNumberEvent(Integer.parseInt(command)) : new VoiceFeedbackEvent(command, 0, false, false));
        for (int i = 0; i < 100; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(); // Robolectric's media player ends each sound
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceFeedbackManager"))
            System.out.println(item.msg);
        service.destroy();
        System.out.println("Started " + VoiceFeedbackService.class.getName() + ", posted " + command + " in " + language);
    }

    private static File saveScreen(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
