/*
 * One shared instance keeps the pending requests by request code. requestPermission records a
 * request and then asks the system, and the activity must pass the code to handleResult once the
 * result comes in. handleResult removes the entry, so each request is answered at most once and
 * unknown or repeated codes are ignored.
 */
package app.drag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

/**
 * Asks for runtime permissions and, once the activity has the result, tells the request's
 * callbacks whether the permission is now granted.
 */
public final class PermissionManager
{
    private static final PermissionManager instance = new PermissionManager();

    /**
     * A second request with the same code replaces the first.
     */
    private final SparseArray<SettingsPermissionRequest> requests = new SparseArray<SettingsPermissionRequest>();

    private PermissionManager()
    {
    }

    public static PermissionManager getInstance()
    {
        return instance;
    }

    /** The system's settings page of this app, where the user can allow what was refused. */
    public static Intent getSettingsIntent(Context context)
    {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    public void requestPermission(SettingsPermissionRequest request, int requestCode)
    {
        requests.put(requestCode, request);
        ActivityCompat.requestPermissions(request.activity, new String[] {request.permission}, requestCode);
    }

    public void handleResult(int requestCode)
    {
        // The entry is removed before the callbacks are looked up, so it is dropped even when no
        // one receives the answer.
        SettingsPermissionRequest request = requests.get(requestCode);
        if (request == null)
            return;
        requests.remove(requestCode);
        // Looked up at result time, so the answer goes to whichever settings fragment is shown
        // then; if none fits, the answer is dropped.
        PermissionCallbacks callbacks = request.getCallbacks();
        if (callbacks == null)
            return;
        // The permission's current state is checked rather than the system's result arrays, so a
        // permission granted earlier also counts as granted.
        if (ActivityCompat.checkSelfPermission(request.activity, request.permission) == PackageManager.PERMISSION_GRANTED)
            callbacks.onPermissionGranted(requestCode);
        else
            callbacks.onPermissionDenied(requestCode);
    }
}
