/*
 * Wraps the default SharedPreferences. init must run before any read or write, because
 * preferences() uses the stored context. Setting reads through preferences() and writes through
 * put.
 */
package app.drag;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * The app's stored values: the default SharedPreferences, which the preference screens write too.
 */
public final class PreferenceStore
{
    /**
     * The application context set by init; null until init runs.
     */
    private static Context context;

    private PreferenceStore()
    {
    }

    public static void init(Context appContext)
    {
        context = appContext.getApplicationContext();
    }

    static SharedPreferences preferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stores a value under the key; null removes it. A Calendar is stored as its time in milliseconds. */
    public static void put(String key, Object value)
    {
        SharedPreferences.Editor editor = preferences().edit();
        // Removing the key makes Setting.get return its default.
        if (value == null)
            editor.remove(key);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Calendar)
            editor.putLong(key, ((Calendar) value).getTimeInMillis());
        else
            editor.putString(key, value.toString());
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }
}
