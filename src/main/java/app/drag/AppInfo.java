/*
 * Holds the header values in final public fields. The constructor stores each argument exactly as
 * given, so the carrier array is kept by reference rather than copied.
 */
package app.drag;

/**
 * The app and device facts the web service sends with its default headers.
 */
public final class AppInfo
{
    public final String appKey;
    public final String appVersion;
    public final String vendor;
    public final String name;
    public final String firmware;
    /** Carrier name, MCC and MNC. */
    public final String[] carrier;
    public final String screenPixels;

    public AppInfo(String appKey, String appVersion, String vendor, String name, String firmware, String[] carrier, String screenPixels)
    {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.vendor = vendor;
        this.name = name;
        this.firmware = firmware;
        this.carrier = carrier;
        this.screenPixels = screenPixels;
    }
}
