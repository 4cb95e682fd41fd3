/*
 * Reads the version name once, on the first call, and returns the same object afterwards, ignoring
 * later contexts. synchronized makes concurrent first calls create just one instance.
 */
package app.drag;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public final class VersionInfo
{
    private static VersionInfo instance;

    public final String versionName;

    private VersionInfo(String versionName)
    {
        this.versionName = versionName;
    }

    public static synchronized VersionInfo getInstance(Context context)
    {
        if (instance == null)
        {
            try
            {
                instance = new VersionInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Rethrown unchecked, so callers need no try block.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
}
