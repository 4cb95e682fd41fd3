/*
 * Holds static helpers only, and the private constructor prevents instances.
 */
package common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain dialogs.
 */
public final class DialogFactory
{
    private DialogFactory()
    {
    }

    /** A dialog with a title, a message and one button that closes it. */
    public static Dialog createMessageDialog(Context context, int titleRes, int messageRes, int buttonRes)
    {
        // With a null listener the positive button still dismisses the dialog when tapped.
        return new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes).setPositiveButton(buttonRes, null).create();
    }
}
