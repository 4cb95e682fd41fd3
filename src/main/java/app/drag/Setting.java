/*
 * Each get reads the stored map again, so a value written by a preference screen is seen at once
 * and nothing is cached. set goes through PreferenceStore.put, and null removes the key so the
 * default comes back.
 */
package app.drag;

import java.util.Calendar;

/**
 * One stored setting value, kept in the PreferenceStore under its preference key, so that a
 * preference screen and the settings object read the same value. A value a preference screen
 * stored as text is read in the type of the default value.
 */
public class Setting<T>
{
    private final String key;
    private final T defaultValue;

    public Setting(String key, T defaultValue)
    {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get()
    {
        // Reading through getAll accepts a value of any stored type without a typed getter's
        // ClassCastException.
        Object value = PreferenceStore.preferences().getAll().get(key);
        if (value == null)
            return defaultValue;
        // With a Calendar default, the stored value must be the long that put writes for a
        // Calendar.
        if (defaultValue instanceof Calendar)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis((Long) value);
            return (T) calendar;
        }
        // For example, text "2" with an Integer default of 1 gives the Integer 2; text that does
        // not parse throws NumberFormatException.
        if (value instanceof String && defaultValue != null && !(defaultValue instanceof String))
        {
            String text = (String) value;
            if (defaultValue instanceof Integer)
                return (T) Integer.valueOf(text);
            if (defaultValue instanceof Long)
                return (T) Long.valueOf(text);
            if (defaultValue instanceof Boolean)
                return (T) Boolean.valueOf(text);
            if (defaultValue instanceof Float)
                return (T) Float.valueOf(text);
        }
        // Any other value is returned as stored, through an unchecked cast.
        return (T) value;
    }

    public void set(T value)
    {
        PreferenceStore.put(key, value);
    }
}
