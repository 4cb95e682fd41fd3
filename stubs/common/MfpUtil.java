package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the MyFitnessPal SDK (not served): its small helpers.
 */
public final class MfpUtil
{
    private MfpUtil()
    {
    }

    /** Whether an installed app opens the URI. */
    public static boolean isUriResolvable(Fragment fragment, String uri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return fragment.getActivity().getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static void showAlert(Context context, String title, String message)
    {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
