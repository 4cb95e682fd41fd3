package com.dradatro.android.legtrainer.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradatro.android.appstart.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * The host's part, as the README's start command runs it:
 * {@code mvn -q test -Dtest=StartApp [-Dstart=activity class] [-Dbackend.port=port]}. It starts the
 * backend stand-in (on the given port, else a free one) and the named activity (the launcher by
 * default) through the real Application and manifest, saves the screen as target/start.png and
 * prints what it started. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception
    {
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
        String name = System.getProperty("start", StartActivity.class.getName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getName() + ", screen: " + saveScreen(activity));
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
