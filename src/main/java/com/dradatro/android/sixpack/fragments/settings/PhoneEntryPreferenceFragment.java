/*
 * Top-level settings screen that puts several sections on one screen. It starts from an empty
 * preference resource, then for each section adds a titled category followed by that section's
 * preference XML. The static inject and initialize helpers of the section fragments run against
 * this one screen, each with its own holder object. onResume sets the action bar title and shows
 * the bar if it is hidden. updatePersonalPreferences reruns the personal setup so the login entry
 * matches the current user state.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.dradatro.android.legtrainer.lite.R;

public class PhoneEntryPreferenceFragment extends BasePreferenceFragment {
    /**
     * Holders passed to the static section helpers; they live as long as the fragment.
     */
    private final PersonalPreferenceFragment.PersonalPreferenceHolder personalPreferenceHolder = new PersonalPreferenceFragment.PersonalPreferenceHolder();
    private final WorkoutPreferenceFragment.WorkoutPreferenceHolder workoutPreferenceHolder = new WorkoutPreferenceFragment.WorkoutPreferenceHolder();
    private final VoiceCoachPreferenceFragment.VoiceCoachPreferenceHolder voiceCoachPreferenceHolder = new VoiceCoachPreferenceFragment.VoiceCoachPreferenceHolder();
    private final DradatroPreferenceFragment.DradatroPreferenceHolder dradatroPreferenceHolder = new DradatroPreferenceFragment.DradatroPreferenceHolder();

    @Override
    protected void initializePreferences() {
        PersonalPreferenceFragment.initializePersonalPreferences(personalPreferenceHolder, getPreferenceScreen(), getSettingsActivity());
        WorkoutPreferenceFragment.initializeWorkoutPreferences(workoutPreferenceHolder, getPreferenceScreen(), getSettingsActivity());
        VoiceCoachPreferenceFragment.initializeVoiceCoachPreferences(voiceCoachPreferenceHolder, getPreferenceScreen(), getSettingsActivity());
        DradatroPreferenceFragment.initializeDradatroPreferences(dradatroPreferenceHolder, getPreferenceScreen(), getSettingsActivity());
    }

    @Override
    protected void injectPreferences() {
        // The empty resource is inflated first so getPreferenceScreen returns a root screen that
        // categories can be added to.
        addPreferencesFromResource(R.xml.pref_empty);
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        PreferenceCategory personalCategory = new PreferenceCategory(getActivity());
        personalCategory.setTitle(R.string.personal);
        // The category goes in before the section's XML, so that section's preferences follow its
        // heading; each addPreferencesFromResource call adds to the same screen.
        preferenceScreen.addPreference(personalCategory);
        addPreferencesFromResource(R.xml.pref_personal);

        PreferenceCategory workoutCategory = new PreferenceCategory(getActivity());
        workoutCategory.setTitle(R.string.settings_workout);
        preferenceScreen.addPreference(workoutCategory);
        addPreferencesFromResource(R.xml.pref_workout);

        PreferenceCategory voiceCoachCategory = new PreferenceCategory(getActivity());
        voiceCoachCategory.setTitle(R.string.settings_voice_feedback);
        preferenceScreen.addPreference(voiceCoachCategory);
        addPreferencesFromResource(R.xml.pref_voice_coach);

        PreferenceCategory moreCategory = new PreferenceCategory(getActivity());
        moreCategory.setTitle(R.string.settings_header_more);
        preferenceScreen.addPreference(moreCategory);
        addPreferencesFromResource(R.xml.pref_dradatro);

        // Key lookups run only after all four XML files are loaded, because each helper searches
        // the whole screen.
        PersonalPreferenceFragment.injectPersonalPreferences(personalPreferenceHolder, preferenceScreen);
        DradatroPreferenceFragment.injectDradatroPreferences(dradatroPreferenceHolder, preferenceScreen);
        VoiceCoachPreferenceFragment.injectVoiceCoachPreferences(voiceCoachPreferenceHolder, preferenceScreen);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSettingsActivity().getSupportActionBar().setTitle(com.dradatro.android.voicefeedback.R.string.settings);
        if (!getSettingsActivity().getSupportActionBar().isShowing()) {
            getSettingsActivity().getSupportActionBar().show();
        }
    }

    /**
     * Reruns the personal initialization on the existing holder, reading the current login state
     * again for the title, summary, order, enabled flag and click handlers.
     */
    public void updatePersonalPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        PersonalPreferenceFragment.initializePersonalPreferences(personalPreferenceHolder, preferenceScreen, getSettingsActivity());
    }
}
