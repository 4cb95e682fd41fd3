package com.myfitnesspal.android.sdk;

/**
 * Stand-in for the MyFitnessPal SDK (not served): a failed page load during the authorization.
 */
public class MfpWebError extends Exception
{
    private final int errorCode;
    private final String failingUrl;

    public MfpWebError(String description, int errorCode, String failingUrl)
    {
        super(description);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    @Override
    public String toString()
    {
        return "MfpWebError " + errorCode + " " + getMessage() + " at " + failingUrl;
    }
}
