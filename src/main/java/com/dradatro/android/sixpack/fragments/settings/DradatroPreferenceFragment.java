/*
 * Not a fragment itself but static helpers that a settings screen calls with a holder object.
 * injectDradatroPreferences must run first to find the about entry by its key, because
 * initializeDradatroPreferences attaches the click handler to whatever the holder holds. This
 * follows the inject-then-initialize order of BasePreferenceFragment.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.legtrainer.lite.R;

/**
 * "More" section of settings (pref_dradatro): its entry opens the About screen.
 */
public class DradatroPreferenceFragment {
    public static class DradatroPreferenceHolder {
        public Preference aboutPreference;
    }

    public static void initializeDradatroPreferences(DradatroPreferenceHolder dradatroPreferenceHolder, PreferenceScreen preferenceScreen, final FragmentActivity activity) {
        dradatroPreferenceHolder.aboutPreference.setOnPreferenceClickListener(preference -> {
            // replace together with addToBackStack(null) lets the back key return from the About
            // screen to this one in the same container.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_settings_content, new AboutPreferenceFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        });
    }

    public static void injectDradatroPreferences(DradatroPreferenceHolder dradatroPreferenceHolder, PreferenceScreen preferenceScreen) {
        dradatroPreferenceHolder.aboutPreference = preferenceScreen.findPreference(preferenceScreen.getContext().getString(R.string.pref_key_about));
    }
}
