/*
 * Settings screen for reminder notifications and a calendar-entry checkbox that needs the
 * WRITE_CALENDAR permission. injectPreferences loads the preference XML and looks up
 * calendarEntry, which initializePreferences then needs; that method either removes the entry
 * (below API 14) or attaches a listener that asks for the permission before it accepts a change.
 * onResume matches the checkbox to the current permission, and a grant for request code 6 turns it
 * on. onStart saves the enabled flag and the time from the shared NotificationSettings, and onStop
 * compares against them to decide whether to reschedule the alarm.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

import java.util.Calendar;

import app.drag.AlarmHelper;
import app.drag.NotificationScheduler;
import app.drag.NotificationSettings;
import app.drag.PermissionCallbacks;
import app.drag.PermissionManager;
import app.drag.PreferenceStore;
import app.drag.SettingsHolder;
import app.drag.SettingsPermissionRequest;

public class NotificationsPreferenceFragment extends BasePreferenceFragment implements PermissionCallbacks {
    NormalOnPreferenceChangeListener listener;
    private boolean currentNotificationState;
    private int currentHour;
    private int currentMinute;

    private Preference calendarEntry;

    /**
     * Writes the state both to PreferenceStore under the entry's key and to the checkbox, so the
     * two stay in step; calendarEntry must be a CheckBoxPreference.
     */
    private void updatePermissionState(boolean state) {
        PreferenceStore.put(calendarEntry.getKey(), state);
        ((CheckBoxPreference) calendarEntry).setChecked(state);
    }

    @Override
    protected void initializePreferences() {
        listener = new NormalOnPreferenceChangeListener();
        // Below API 14 the calendar entry is taken off the screen and never gets the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getPreferenceScreen().removePreference(calendarEntry);
        } else {
            calendarEntry.setOnPreferenceChangeListener(listener);
        }
    }

    @Override
    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_notification);
        calendarEntry = findPreference(getString(R.string.pref_key_notification_calendar_entry));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only code 6, which the change listener sends, checks the box; grants for any other code
        // change nothing here.
        if (requestCode == 6) {
            updatePermissionState(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code goes on to PermissionManager; the permissions and grant arrays are
        // not used here.
        PermissionManager.getInstance().handleResult(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSettingsActivity().getSupportActionBar().setTitle(R.string.settings_notification);
        // This check runs on every resume, so a permission granted or revoked outside the app
        // shows up in both the checkbox and the store.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            updatePermissionState(true);
        } else {
            updatePermissionState(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance()).getSixpackTracker().track(getActivity(), "settings_reminder");
        // Creates the shared settings object if nothing has set it yet, so the reads below never
        // see a null holder.
        if (SettingsHolder.notificationSettings == null) {
            SettingsHolder.notificationSettings = new NotificationSettings();
        }
        NotificationSettings settings = SettingsHolder.notificationSettings;

        // These saved values are the baseline that onStop compares against.
        currentNotificationState = settings.enabled.get().booleanValue();
        Calendar date = settings.time.get();

        currentHour = date.get(Calendar.HOUR_OF_DAY);
        currentMinute = date.get(Calendar.MINUTE);
    }

    @Override
    public void onStop() {

        super.onStop();
        if (SettingsHolder.notificationSettings == null) {
            SettingsHolder.notificationSettings = new NotificationSettings();
        }
        NotificationSettings settings = SettingsHolder.notificationSettings;
        boolean notificationState = settings.enabled.get().booleanValue();

        NotificationScheduler scheduler = new NotificationScheduler(getActivity().getApplicationContext());

        int type = ThreeDAppsConfiguration.getInstance().getAppNotificationType();
        // The scheduler runs on every stop, whether or not anything changed; only the alarm below
        // depends on the comparison.
        scheduler.schedule(type);

        // leave the alarm alone only if it stays enabled at the same time
        if (notificationState && currentNotificationState) {
            Calendar date = settings.time.get();

            int newHour = date.get(Calendar.HOUR_OF_DAY);
            int newMinute = date.get(Calendar.MINUTE);

            if ((newHour == currentHour) && (newMinute == currentMinute)) {
                return;
            }
        }

        // Reached when reminders are off or were just turned on, or when the hour or minute
        // changed. For example, 07:30 to 07:45 reschedules, but 07:30 to 07:30 does not.
        AlarmHelper.scheduleAlarm(getActivity());
    }

    /**
     * Accepts a change only when WRITE_CALENDAR is already granted. Otherwise it asks for the
     * permission and returns false, so the checkbox keeps its old value until onPermissionGranted
     * sets it.
     */
    class NormalOnPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        private NormalOnPreferenceChangeListener() {
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) !=
                    PackageManager.PERMISSION_GRANTED) {
                // request code 6 is answered in onPermissionGranted
                PermissionManager.getInstance().requestPermission(new SettingsPermissionRequest(getActivity()), 6);
                return false;
            } else {
                // The listener stores the new value itself and then returns true so the preference
                // takes the change.
                PreferenceStore.put(preference.getKey(), newValue);
                return true;
            }

        }

    }
}
