/*
 * Robolectric tests of the settings activity. Each test starts it through start, optionally naming
 * the fragment to show, and reads the shown preference fragment from the content container after
 * idling the main looper. Rows are read and clicked by their visible titles, so a renamed title
 * changes which row a test reaches. A backend server runs for the whole class, and login state and
 * stored settings are set before the activity is built, because the screens read them when they
 * are created. Alarms, notifications, permission requests and started intents are checked through
 * Robolectric shadows.
 */
package com.dradatro.android.sixpack.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.settings.PartnerPreferenceFragmentTest;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;
import com.dradatro.android.webservice.Webservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.drag.NotificationSettings;
import app.drag.SettingsHolder;
import backend.BackendServer;
import common.UserSettings;
import common.UserUpdater;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Shared by every test; started once before the class and stopped after it.
     */
    private static BackendServer backend;

    /** Started before the app, whose start points the web service at it. */
    @BeforeClass
    public static void startBackend() throws Exception
    {
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend()
    {
        backend.stop();
    }

    /**
     * Without a fragment the default entry screen is shown. Idling after setup lets fragment
     * transactions made during creation finish, so shown can find the fragment.
     */
    private static ActivityController<SettingsActivity> start(Class<? extends Fragment> fragment)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        if (fragment != null)
            intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, fragment.getName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Idles first, so a fragment change queued by a click is applied before the lookup.
     */
    private static BasePreferenceFragment shown(SettingsActivity activity)
    {
        ShadowLooper.idleMainLooper();
        return (BasePreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_content);
    }

    /** The rows the list shows, as their titles. */
    private static List<String> rows(BasePreferenceFragment fragment)
    {
        List<String> titles = new ArrayList<String>();
        ListView list = fragment.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()));
        return titles;
    }

    private static void click(BasePreferenceFragment fragment, String title)
    {
        // The title must match a row exactly, because its index in rows is the position clicked.
        shadowOf(fragment.getListView()).performItemClick(rows(fragment).indexOf(title));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The login type decides the label after the name in the login summary; see
     * theLoginTextNamesTheLoginType.
     */
    private static void logIn(int loginType)
    {
        UserSettings user = UserSettings.getInstance();
        user.userId.set(7L);
        user.firstName.set("Ann");
        user.lastName.set("Lee");
        user.email.set("ann");
        user.loginType.set(loginType);
    }

    @Test
    public void aLoggedInUserSeesTheSectionsWithTheLoginLastInPersonal()
    {
        logIn(2);
        SettingsActivity activity = start(null).get();
        BasePreferenceFragment entry = shown(activity);
        assertTrue(entry instanceof PhoneEntryPreferenceFragment);
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Personal", "Social network accounts", "Push notifications", "Partner accounts", "Logout",
                "Workout", "Voice coach", "Language", "Lower other audio while speaking", "More", "About"), rows(entry));
        // While logged in, the login row's summary is the full name with the label for login type
        // 2. The social account row is enabled only for a logged-in user, as the next test shows.
        assertEquals("Ann Lee (Facebook)", entry.findPreference("pref_key_login").getSummary());
        assertTrue(entry.findPreference("pref_key_social_network_accounts").isEnabled());
    }

    @Test
    public void aLoggedOutUserSeesLoginFirst()
    {
        // With no login set, the login row comes right after the Personal header and the social
        // account row is disabled.
        BasePreferenceFragment entry = shown(start(null).get());
        assertEquals(List.of("Personal", "Login", "Social network accounts"), rows(entry).subList(0, 3));
        assertFalse(entry.findPreference("pref_key_social_network_accounts").isEnabled());
    }

    @Test
    public void theLoginTextNamesTheLoginType()
    {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Ann Lee (Facebook)", PersonalPreferenceFragment.getUserLoggedInString(context, "Ann", "Lee", "ann", 2));
        // Types 3 and 6 share a label, while type 1 falls back to the e-mail value.
        assertEquals("Ann Lee (Google)", PersonalPreferenceFragment.getUserLoggedInString(context, "Ann", "Lee", "ann", 3));
        assertEquals("Ann Lee (Google)", PersonalPreferenceFragment.getUserLoggedInString(context, "Ann", "Lee", "ann", 6));
        assertEquals("Ann Lee (ann)", PersonalPreferenceFragment.getUserLoggedInString(context, "Ann", "Lee", "ann", 1));
    }

    /** Refreshes the user from the backend, after the requests sent before, and tells whether that worked. */
    private static boolean refreshed() throws Exception
    {
        // The future is completed by the updater's callback. get waits at most five seconds and
        // throws if the callback never comes, which fails the test.
        CompletableFuture<Boolean> updated = new CompletableFuture<Boolean>();
        new UserUpdater().update(RuntimeEnvironment.getApplication(), updated::complete);
        return updated.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void loggingOutResetsTheStoredSettingsAndStartsOver() throws Exception
    {
        // Logs in against the backend through another test's helper, and keeps the token so it can
        // be tried again after logout.
        PartnerPreferenceFragmentTest.logIn("out@settings.at", 3);
        String token = Webservice.getAccessToken();
        // These are set to values other than the defaults, so the reset after logout can be seen.
        SettingsHolder.personalSettings.selectedIndex.set(4);
        SettingsHolder.personalSettings.completed.set(true);
        SettingsHolder.personalSettings.lastSyncTime.set(99L);
        SettingsHolder.workoutSettings.selectedWorkout.set(3);
        SettingsActivity activity = start(null).get();

        click(shown(activity), "Logout");

        // the session has ended: the web service holds no token and the backend refuses the old one
        assertFalse(refreshed());
        assertNull(Webservice.getAccessToken());
        // Putting the old token back and still failing shows the backend no longer accepts it, not
        // just that the client forgot it.
        Webservice.setAccessToken(token);
        assertFalse(refreshed());
        assertFalse(UserSettings.getInstance().isUserLoggedIn());
        // After logout these return to 0, false, 0 and -1.
        assertEquals(0, SettingsHolder.personalSettings.selectedIndex.get().intValue());
        assertFalse(SettingsHolder.personalSettings.completed.get());
        assertEquals(0L, SettingsHolder.personalSettings.lastSyncTime.get().longValue());
        assertEquals(-1, SettingsHolder.workoutSettings.selectedWorkout.get().intValue());
        // The activity finishes and opens the start activity with CLEAR_TOP.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushNotificationsOpenTheNotificationScreenOrLeadToSystemSettings()
    {
        SettingsActivity activity = start(null).get();
        // With notifications allowed, the click replaces the screen with the notification
        // fragment.
        click(shown(activity), "Push notifications");
        assertTrue(shown(activity) instanceof NotificationsPreferenceFragment);
        assertEquals("Notifications", activity.getSupportActionBar().getTitle().toString());

        Application app = RuntimeEnvironment.getApplication();
        // Once notifications are disabled, the click keeps the entry screen and shows a dialog.
        // Its positive button opens the system's app details screen for this package.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity = start(null).get();
        click(shown(activity), "Push notifications");
        assertTrue(shown(activity) instanceof PhoneEntryPreferenceFragment);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }

    /** Clicks the calendar entry on a new notification screen and answers the permission request. */
    private static CheckBoxPreference answerCalendarRequest(boolean grant)
    {
        // Starts directly on the notification screen. The permission request with code 6 is not
        // answered by Robolectric, so the result is delivered by hand. A grant is also applied to
        // the application, so a later permission check agrees with the result passed in.
        SettingsActivity activity = start(NotificationsPreferenceFragment.class).get();
        BasePreferenceFragment screen = shown(activity);
        click(screen, "Add workouts to the calendar");
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(6, new String[] {Manifest.permission.WRITE_CALENDAR},
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The preference comes from the screen captured before the result was delivered, so its
        // checked state shows what the result handler did to it.
        return (CheckBoxPreference) screen.findPreference("pref_key_notification_calendar_entry");
    }

    @Test
    public void theCalendarEntryIsCheckedOnlyWhenThePermissionIsGranted()
    {
        // A denial leaves the entry unchecked. A grant checks it and stores true under the same
        // key in the default shared preferences.
        assertFalse(answerCalendarRequest(false).isChecked());
        assertTrue(answerCalendarRequest(true).isChecked());
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_notification_calendar_entry", false));
    }

    private static Calendar at(int hour, int minute)
    {
        // Keeps today's date and the current seconds; only the hour and minute are replaced.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    /** Opens the notification screen with the reminder on or off at 07:30. */
    private static ActivityController<SettingsActivity> openNotificationScreen(boolean on)
    {
        // The test relies on values written through this new instance being the ones the screen
        // reads when it starts.
        NotificationSettings settings = new NotificationSettings();
        settings.enabled.set(on);
        settings.time.set(at(7, 30));
        return start(NotificationsPreferenceFragment.class);
    }

    /** Leaves the notification screen; the reminder's alarm, if one is set, is then the next one. */
    private static ShadowAlarmManager.ScheduledAlarm leave(ActivityController<SettingsActivity> controller)
    {
        // Pausing and stopping runs the screen's leave path, where scheduling happens. The peek
        // returns null when no alarm is scheduled.
        controller.pause().stop();
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void aReminderTimeChangedOnTheScreenIsRescheduledAndReminds() throws Exception
    {
        ActivityController<SettingsActivity> controller = openNotificationScreen(true);
        click(shown(controller.get()), "Reminder time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the reminder on the 07:30 screen to 07:45 and confirms the dialog.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = leave(controller);
        Calendar next = Calendar.getInstance();
        // The trigger time falls at 07:45 on a coming day, and the alarm repeats daily.
        next.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, next.get(Calendar.MINUTE));
        assertTrue(next.after(Calendar.getInstance()));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Sending the alarm's pending intent and idling delivers it, and the first posted
        // notification must carry the reminder text.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Time for your leg workout!",
                String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void leavingTheNotificationScreenAtTheSameTimeLeavesTheAlarm()
    {
        // With the time unchanged, leaving schedules no alarm.
        assertNull(leave(openNotificationScreen(true)));
    }

    @Test
    public void aReminderTurnedOnIsScheduledAndTurnedOffIsCancelled()
    {
        // The reminder starts off. The first click turns it on and leaving schedules an alarm. A
        // new screen then sees it on, so the second click turns it off and leaving leaves no alarm
        // scheduled.
        ActivityController<SettingsActivity> controller = openNotificationScreen(false);
        click(shown(controller.get()), "Daily reminder");
        assertNotNull(leave(controller));
        controller = start(NotificationsPreferenceFragment.class);
        click(shown(controller.get()), "Daily reminder");
        assertNull(leave(controller));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndOpensTheVendorPages()
    {
        SettingsActivity activity = start(null).get();
        click(shown(activity), "About");
        ShadowLooper.idleMainLooper();
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());
        TextView version = (TextView) activity.findViewById(R.id.fragment_preference_about_version);
        // The version text only needs to contain v1.0, so any surrounding text may change.
        assertTrue(version.getText().toString().contains("v1.0"));

        // Both links start ACTION_VIEW intents. The second URL carries its query parameters
        // unchanged.
        activity.findViewById(R.id.fragment_preference_about_help_url).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("help.vendor.example", help.getData().getHost());
        activity.findViewById(R.id.fragment_preference_about_visit_dradatro).performClick();
        assertEquals("https://www.vendor.example?utm_source=app&utm_medium=info&utm_campaign=settings_about",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theVoiceCoachLanguageChosenHereIsTheOneSpoken()
    {
        BasePreferenceFragment entry = shown(start(null).get());
        ListPreference language = (ListPreference) entry.findPreference("voice_feedback_language");
        assertEquals("en", VoiceFeedbackSettings.get().selectedLanguageInfo.get().language.get());
        // Setting the value changes the voice coach's selected language at once, and the summary
        // becomes that language's display name.
        language.setValue("de");
        assertEquals("de", VoiceFeedbackSettings.get().selectedLanguageInfo.get().language.get());
        assertEquals("Deutsch", language.getSummary());
    }
}
