/*
 * Adds utm_source=app plus the given medium and campaign to an address.
 */
package app.drag;

import android.net.Uri;

/**
 * Builds the link to one of the vendor's pages, marked with where in the app it was opened.
 */
public final class UrlBuilder
{
    private UrlBuilder()
    {
    }

    /** An address without a scheme gets "https://". */
    public static String build(String url, String medium, String campaign)
    {
        return Uri.parse(url.contains("://") ? url : "https://" + url).buildUpon()
                .appendQueryParameter("utm_source", "app")
                .appendQueryParameter("utm_medium", medium)
                .appendQueryParameter("utm_campaign", campaign)
                .build().toString();
    }
}
