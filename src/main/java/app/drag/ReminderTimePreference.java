/*
 * The summary formats the stored time in the device's time format. A click opens a time picker
 * starting at the stored hour and minute, in 12- or 24-hour mode as the device is set.
 */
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

    @Override
    public CharSequence getSummary()
    {
        return DateFormat.getTimeFormat(getContext()).format(SettingsHolder.notificationSettings.time.get().getTime());
    }

    @Override
    protected void onClick()
    {
        Calendar time = SettingsHolder.notificationSettings.time.get();
        new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            // Today's date with the chosen hour and minute; the seconds come from the moment of
            // choosing.
            Calendar chosen = Calendar.getInstance();
            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
            chosen.set(Calendar.MINUTE, minute);
            SettingsHolder.notificationSettings.time.set(chosen);
            // notifyChanged makes the screen call getSummary again, so the new time shows.
            notifyChanged();
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show();
    }
}
