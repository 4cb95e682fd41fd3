package common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the MyFitnessPal SDK's client (not served). The MyFitnessPal app is another program
 * on the device: the client asks it for an authorization with an intent and hands its answer to
 * the listener.
 */
public class MfpClient
{
    public static final String MFP_PACKAGE = "com.myfitnesspal.android";
    public static final String ACTION_AUTHORIZE = MFP_PACKAGE + ".AUTHORIZE";

    public final String clientId;
    public String referrerMedium;
    public String accessToken;
    public String refreshToken;
    public Long tokenExpiry;
    public Fragment fragment;
    public int requestCode;
    public MfpAuthRequest authRequest;
    public MfpAuthListener listener;

    public MfpClient(String clientId)
    {
        this.clientId = clientId;
    }

    /** Starts the app's authorization for a result; false when no installed app answers it. */
    public boolean launchMfpApp(Fragment fragment)
    {
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(MFP_PACKAGE).putExtras(authRequest.getParameters());
        if (fragment.getActivity().getPackageManager().resolveActivity(intent, 0) == null)
            return false;
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    public void handleComplete(Bundle response)
    {
        accessToken = response.getString("access_token");
        refreshToken = response.getString("refresh_token");
        listener.onComplete(response);
    }

    public void handleCancel(Bundle response)
    {
        listener.onCancel(response);
    }
}
