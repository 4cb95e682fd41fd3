/*
 * Wraps a private shared-preferences file named "auth_store": it reads the access token under
 * "access_token" and writes any string under any key. get makes a new wrapper on each call, and
 * all of them share the same file.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in values kept apart from the settings: the session's access token and the partners'
 * tokens.
 */
public final class AuthStore
{
    private final SharedPreferences preferences;

    private AuthStore(Context context)
    {
        // Using the application context keeps the store from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("auth_store", Context.MODE_PRIVATE);
    }

    public static AuthStore get(Context context)
    {
        return new AuthStore(context);
    }

    public String getAccessToken()
    {
        // null when no token has been stored.
        return preferences.getString("access_token", null);
    }

    public void put(String key, String value)
    {
        // apply writes to disk in the background, while a read right after it already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }
}
