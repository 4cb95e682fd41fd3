package common;

import android.os.Bundle;

import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpWebError;

/**
 * Stand-in for the MyFitnessPal SDK (not served): how an authorization ends.
 */
public interface MfpAuthListener
{
    void onComplete(Bundle response);

    void onCancel(Bundle response);

    void onError(MfpAuthError error);

    void onWebError(MfpWebError error);
}
