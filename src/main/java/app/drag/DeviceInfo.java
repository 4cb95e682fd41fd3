/*
 * Static reads from Build, TelephonyManager, Locale and DisplayMetrics, each returned as a string.
 * String.valueOf turns a null Build field into "null". The telephony helpers fall back to empty
 * strings or the locale when the service or its data is missing.
 */
package app.drag;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device: maker, model, firmware, network carrier and screen. No value is null.
 */
public final class DeviceInfo
{
    private DeviceInfo()
    {
    }

    public static String getVendor()
    {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getName()
    {
        return String.valueOf(Build.MODEL);
    }

    public static String getFirmwareVersion()
    {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * The carrier's name, MCC and MNC; the network operator "23201" gives "232" and "01", and an
     * unknown part is empty.
     */
    public static String[] getCarrierInfo(Context context)
    {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        String operator = telephony != null ? telephony.getNetworkOperator() : null;
        // An operator shorter than four characters cannot hold a 3-digit MCC plus an MNC, so it is
        // treated as unknown. For example, "232" gives an empty MCC and an empty MNC.
        if (operator == null || operator.length() < 4)
            operator = "";
        // The MCC is always the first three characters and the MNC is the rest, so both 2- and
        // 3-digit MNCs fit: "310260" gives "310" and "260".
        return new String[] { name != null ? name : "", operator.length() > 0 ? operator.substring(0, 3) : "", operator.length() > 0 ? operator.substring(3) : "" };
    }

    /** The country's ISO code in lower case: the SIM's, else the language setting's ("jp", "at"). */
    public static String getCountryCode(Context context)
    {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (country == null || country.length() == 0)
            country = Locale.getDefault().getCountry();
        // Locale.US keeps lower-casing free of language-specific rules such as the Turkish dotless
        // i.
        return country.toLowerCase(Locale.US);
    }

    /** Width and height in pixels, as "1080x1920". */
    public static String getScreenPixels(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken from the current display metrics, so the order follows the screen's orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
