package app.drag;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The reminder's time on the notification screen: shows the stored time and sets it in a time
 * picker.
 */
public class ReminderTimePreference extends Preference
{
    public ReminderTimePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private static NotificationSettings settings()
    {
        if (SettingsHolder.notificationSettings == null)
            SettingsHolder.notificationSettings = new NotificationSettings();
        return SettingsHolder.notificationSettings;
    }

    @Override
    public CharSequence getSummary()
    {
        return DateFormat.getTimeFormat(getContext()).format(settings().time.get().getTime());
    }

    @Override
    protected void onClick()
    {
        Calendar time = settings().time.get();
        new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
            chosen.set(Calendar.MINUTE, minute);
            settings().time.set(chosen);
            notifyChanged();
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show();
    }
}
