/*
 * Decides the feature from the device's country code alone, checked anew on each isEnabled call;
 * get returns a new instance every time.
 */
package common;

import android.content.Context;

import app.drag.DeviceInfo;

/**
 * Whether the docomo partner account is offered: docomo is a Japanese carrier, so on devices in
 * Japan.
 */
public final class DocomoFeature
{
    private final Context context;

    private DocomoFeature(Context context)
    {
        this.context = context;
    }

    public static DocomoFeature get(Context context)
    {
        return new DocomoFeature(context);
    }

    public boolean isEnabled()
    {
        // The constant comes first, so a null country code gives false.
        return "jp".equals(DeviceInfo.getCountryCode(context));
    }
}
