package common;

import android.os.Bundle;

import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpWebError;

/**
 * Stand-in for the MyFitnessPal SDK (not served): hands the end of a dialog authorization on to
 * the client, as the app's result would be.
 */
public class MfpDialogAuthListener implements MfpAuthListener
{
    private final MfpClient client;

    public MfpDialogAuthListener(MfpClient client)
    {
        this.client = client;
    }

    @Override
    public void onComplete(Bundle response)
    {
        client.handleComplete(response);
    }

    @Override
    public void onCancel(Bundle response)
    {
        client.handleCancel(response);
    }

    @Override
    public void onError(MfpAuthError error)
    {
        client.listener.onError(error);
    }

    @Override
    public void onWebError(MfpWebError error)
    {
        client.listener.onWebError(error);
    }
}
