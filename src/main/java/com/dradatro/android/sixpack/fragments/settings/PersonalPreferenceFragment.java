/*
 * Builds the personal settings section with login or logout, social sharing, notification settings
 * and partners. The static inject and initialize methods work on a PersonalPreferenceHolder and a
 * PreferenceScreen rather than on the fragment, and PhoneEntryPreferenceFragment calls them too.
 * injectPersonalPreferences must fill the holder before initializePersonalPreferences reads it.
 * Initialization turns sharing on only for a logged-in user and sets the login entry's title,
 * summary and order. It also attaches click handlers: logout resets the shared settings and
 * relaunches StartActivity, and the other two open a sub-screen or a dialog.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;
import com.dradatro.android.sixpack.settings.PartnerPreferenceFragment;
import com.dradatro.android.voicefeedback.R;

import app.drag.LoginHelper;
import app.drag.PermissionManager;
import app.drag.PersonalSettings;
import app.drag.SettingsHolder;
import app.drag.WorkoutSettings;
import common.UserSettings;

public class PersonalPreferenceFragment extends BasePreferenceFragment {
	/**
	 * Holds the four preferences found by key; each field stays null until
	 * injectPersonalPreferences runs, and a key that is not on the screen leaves its field null.
	 */
	public static class PersonalPreferenceHolder {
		public Preference loginPreference;
		public Preference socialSharingPreference;
		public Preference notificationsSettingsPreference;
		public Preference partnersPreference;

	}

	private final PersonalPreferenceFragment.PersonalPreferenceHolder preferenceHolder;

	@NonNull
	public static String getUserLoggedInString(Context context, String firstname, String lastname, String username, int type) {
		StringBuilder sb = new StringBuilder();

		sb.append(firstname).append(" ").append(lastname);

		sb.append(" (");

		// 2 is a Facebook login, 3 and 6 are Google logins
		if (type == 2)
			sb.append(context.getString(R.string.facebook));

		else if ((type == 6) || (type == 3))
			sb.append(context.getString(R.string.google));

		else
			sb.append(username);

		sb.append(")");

		return sb.toString();
	}

	/**
	 * In any login state, clicking the login preference runs the logout handler below;
	 * setLoginLogoutText changes only its title, summary and order.
	 */
	public static void initializePersonalPreferences(PersonalPreferenceHolder personalPreferenceHolder, PreferenceScreen preferenceScreen, final FragmentActivity activity) {
		final LoginHelper loginHelper = new LoginHelper();

		UserSettings user = UserSettings.getInstance();

		// A null UserSettings instance counts as logged out here.
		if ((user != null) && (user.isUserLoggedIn()))
			personalPreferenceHolder.socialSharingPreference.setEnabled(true);
		else
			personalPreferenceHolder.socialSharingPreference.setEnabled(false);

		setLoginLogoutText(personalPreferenceHolder, preferenceScreen, activity);

		personalPreferenceHolder.loginPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public final boolean onPreferenceClick(Preference preference) {
				loginHelper.logout(activity);

				// Logout runs first in every case; each settings group is reset only if it has
				// already been loaded into SettingsHolder.
				if (SettingsHolder.personalSettings != null) {
					PersonalSettings personalSettings = SettingsHolder.personalSettings;

					ThreeDAppsConfiguration cfg = (ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance();

					personalSettings.lastSyncTime.set(0L);
					// The gender code is 51 only when the stored gender is not "M" in any case and
					// the app is not gender independent, and 1 otherwise. So "f" in a gendered app
					// gives 51, and "m" gives 1.
					personalSettings.genderCode.set(!UserSettings.getInstance().gender.get().equalsIgnoreCase("M") && !(((ThreeDAppsConfiguration) ThreeDAppsConfiguration.getInstance()).isGenderIndependent())
                            ? 51
                            : 1);

					personalSettings.trainingPlanGroup.set(cfg.getInitialTrainingPlanGroup());
					personalSettings.selectedIndex.set(0);
					personalSettings.completed.set(false);
					personalSettings.shown.set(false);
				}
				if (SettingsHolder.workoutSettings != null) {
					WorkoutSettings workoutSettings = SettingsHolder.workoutSettings;

					workoutSettings.lastSyncTime.set(0L);
					workoutSettings.selectedWorkout.set(-1);
				}

				// The settings activity finishes with RESULT_OK before StartActivity is launched
				// with the clear-top and clear-task flags.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();

				Intent startIntent = new Intent(activity, StartActivity.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(startIntent);
				return true;
			}
		});
		// The notification-permission check runs once, at initialization. If notifications are
		// off, a click shows a dialog whose positive button opens PermissionManager's settings
		// intent; otherwise it swaps in NotificationsPreferenceFragment.
		if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
			personalPreferenceHolder.notificationsSettingsPreference.setOnPreferenceClickListener(preference -> {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(com.dradatro.android.legtrainer.lite.R.string.settings_enable_notifications_dialog_title);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.settings, (dialog, which) -> {
					activity.startActivity(PermissionManager.getSettingsIntent(activity));
				});
				builder.setMessage(com.dradatro.android.legtrainer.lite.R.string.settings_enable_notifications_dialog_message);
				builder.show();
				return true;
			});
		} else {
			personalPreferenceHolder.notificationsSettingsPreference.setOnPreferenceClickListener(preference -> {
				// Replaces the activity's settings content and adds to the back stack, so Back
				// returns to this list.
				activity.getSupportFragmentManager().beginTransaction()
						.replace(com.dradatro.android.legtrainer.lite.R.id.activity_settings_content, new NotificationsPreferenceFragment())
						.addToBackStack(null)
						.commit();
				return true;
			});
		}
		personalPreferenceHolder.partnersPreference.setOnPreferenceClickListener(preference -> {
			activity.getSupportFragmentManager().beginTransaction()
					.replace(com.dradatro.android.legtrainer.lite.R.id.activity_settings_content, new PartnerPreferenceFragment())
					.addToBackStack(null)
					.commit();
			return true;
		});
	}

	public static void injectPersonalPreferences(PersonalPreferenceHolder personalPreferenceHolder, PreferenceScreen preferenceScreen) {
		Context context = preferenceScreen.getContext();
		personalPreferenceHolder.loginPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_login));
		personalPreferenceHolder.socialSharingPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_social_network_accounts));
		personalPreferenceHolder.notificationsSettingsPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_push_notifications));
		personalPreferenceHolder.partnersPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_partners));
	}

	/**
	 * When logged in, the login entry gets the logout title and a user summary. Sharing,
	 * notifications and partners are ordered at the partners order minus 3, 2 and 1, and login at
	 * that order, so partners at 10 gives 7, 8, 9, 10. When logged out, login moves to order 1
	 * with an empty summary.
	 */
	private static void setLoginLogoutText(PersonalPreferenceHolder personalPreferenceHolder, PreferenceScreen preferenceScreen, Context context) {

		UserSettings user = UserSettings.getInstance();

		if (user.isUserLoggedIn()) {
			personalPreferenceHolder.loginPreference.setTitle(com.dradatro.android.legtrainer.lite.R.string.logout);
			// The email field is passed as the username, which is shown for login types that have
			// no provider name.
			String userlogin = getUserLoggedInString(context, user.firstName.get(), user.lastName.get(), user.email.get(), user.loginType.get().intValue());
			int order;
			if(personalPreferenceHolder.partnersPreference != null){
				order = personalPreferenceHolder.partnersPreference.getOrder();

			}else{
				order = Integer.MAX_VALUE;
			}
			personalPreferenceHolder.loginPreference.setSummary(userlogin);
			personalPreferenceHolder.socialSharingPreference.setOrder(order -3);
			personalPreferenceHolder.notificationsSettingsPreference.setOrder(order -2);
			personalPreferenceHolder.partnersPreference.setOrder(order -1);
			personalPreferenceHolder.loginPreference.setOrder(order);
			personalPreferenceHolder.socialSharingPreference.setEnabled(true);
		} else {
			personalPreferenceHolder.loginPreference.setTitle(R.string.login);
			personalPreferenceHolder.loginPreference.setSummary("");
			personalPreferenceHolder.loginPreference.setOrder(1);
			personalPreferenceHolder.socialSharingPreference.setEnabled(false);
		}

	}

	/**
	 * The holder is created once per fragment and shared by the inject and initialize steps.
	 */
	public PersonalPreferenceFragment() {
		preferenceHolder = new PersonalPreferenceFragment.PersonalPreferenceHolder();
	}

	@Override
	protected void initializePreferences() {
		initializePersonalPreferences(preferenceHolder, getPreferenceScreen(), getActivity());
	}

	@Override
	protected void injectPreferences() {
		// The XML must be loaded first so the key lookups in injectPersonalPreferences can find
		// their preferences.
		addPreferencesFromResource(com.dradatro.android.legtrainer.lite.R.xml.pref_personal);
		injectPersonalPreferences(preferenceHolder, getPreferenceScreen());
	}
}
