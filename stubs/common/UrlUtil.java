package common;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the MyFitnessPal SDK (not served): a Bundle of strings as a URL query and back.
 */
public final class UrlUtil
{
    private UrlUtil()
    {
    }

    public static String encodeBundle(Bundle bundle)
    {
        StringBuilder query = new StringBuilder();
        for (String key : bundle.keySet())
        {
            if (query.length() > 0)
                query.append('&');
            query.append(Uri.encode(key)).append('=').append(Uri.encode(bundle.getString(key)));
        }
        return query.toString();
    }

    public static Bundle decodeUri(Uri uri)
    {
        Bundle bundle = new Bundle();
        for (String key : uri.getQueryParameterNames())
            bundle.putString(key, uri.getQueryParameter(key));
        return bundle;
    }
}
