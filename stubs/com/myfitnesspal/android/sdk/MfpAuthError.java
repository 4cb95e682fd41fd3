package com.myfitnesspal.android.sdk;

/**
 * Stand-in for the MyFitnessPal SDK (not served): the error the MyFitnessPal app answered an
 * authorization with.
 */
public class MfpAuthError extends Exception
{
    public MfpAuthError(String error)
    {
        super(error);
    }
}
