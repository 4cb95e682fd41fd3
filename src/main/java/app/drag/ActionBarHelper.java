/*
 * Sets the support action bar's title from a string resource. The activity must have a support
 * action bar, since the result of getSupportActionBar is used directly.
 */
package app.drag;

import android.support.v7.app.AppCompatActivity;

/**
 * Sets the title of an activity's action bar.
 */
public final class ActionBarHelper
{
    private ActionBarHelper()
    {
    }

    public static void setTitle(AppCompatActivity activity, int titleResId)
    {
        activity.getSupportActionBar().setTitle(titleResId);
    }
}
