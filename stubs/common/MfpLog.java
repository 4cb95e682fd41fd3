package common;

import android.util.Log;

/**
 * Stand-in for the MyFitnessPal SDK (not served): its debug log.
 */
public final class MfpLog
{
    private MfpLog()
    {
    }

    public static void log(String format, Object... args)
    {
        Log.d("MfpLog", args.length == 0 ? format : String.format(format, args));
    }
}
