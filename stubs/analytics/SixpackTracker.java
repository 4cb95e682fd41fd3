/*
 * Only logs the tracked screen name.
 */
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker, which can't be had here: it logs the screen name, nothing more.
 */
public class SixpackTracker
{
    public void track(Context context, String screenName)
    {
        Log.i("SixpackTracker", "screen: " + screenName);
    }
}
