package com.dradatro.android.legtrainer.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.dradatro.android.appstart.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, as the README's start command runs it:
 * {@code mvn -q test -Dtest=StartApp [-Dstart=activity class]}. It starts the named activity (the
 * launcher by default) through the real Application and manifest, saves the screen as
 * target/start.png and prints what it started. Not part of the test suite (its name is no test's).
 * With {@code -Duri=link} it starts the activity the manifest picks for a VIEW intent with the link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String name = System.getProperty("start", StartActivity.class.getName());
        Intent intent = null;
        if (System.getProperty("uri") != null)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
            name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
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
