package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the MyFitnessPal SDK's web sign-in dialog (not served): MyFitnessPal's sign-in
 * page can't be reached here, so the dialog says so and ends as a cancel.
 */
public class MfpAuthDialog extends AlertDialog
{
    public MfpAuthDialog(Context context, String action, MfpAuthRequest request, final Bundle parameters, final MfpDialogAuthListener listener)
    {
        super(context);
        setTitle("MyFitnessPal");
        setMessage("The MyFitnessPal sign-in page (" + action + ") can't be reached.");
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                listener.onCancel(parameters);
            }
        });
    }
}
