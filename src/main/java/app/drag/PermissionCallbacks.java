/*
 * handleResult calls exactly one of these methods, passing the code given to requestPermission.
 */
package app.drag;

/**
 * Hears the answer to a permission request made through the PermissionManager.
 */
public interface PermissionCallbacks
{
    void onPermissionGranted(int requestCode);
    void onPermissionDenied(int requestCode);
}
