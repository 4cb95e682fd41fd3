/*
 * getCallbacks finds the fragment in the activity_settings_content container at the time it is
 * called. If that fragment does not implement PermissionCallbacks, null is returned and
 * PermissionManager drops the answer.
 */
package app.drag;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The settings' request for WRITE_CALENDAR; the answer goes to the settings screen shown.
 */
public class SettingsPermissionRequest
{
    final FragmentActivity activity;
    final String permission = Manifest.permission.WRITE_CALENDAR;

    public SettingsPermissionRequest(FragmentActivity activity)
    {
        this.activity = activity;
    }

    PermissionCallbacks getCallbacks()
    {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_content);
        return fragment instanceof PermissionCallbacks ? (PermissionCallbacks) fragment : null;
    }
}
