package com.myfitnesspal.android.sdk;

/**
 * Stand-in for the MyFitnessPal SDK (not served): a failed page load during the authorization.
 */
public class MfpWebError extends Exception
{
    public MfpWebError(String description, int errorCode, String failingUrl)
    {
        super(description + " (" + errorCode + ") at " + failingUrl);
    }
}
