/*
 * Has the same holder, inject and initialize shape as the other settings sections, so a screen can
 * prepare each section the same way. Here both steps do nothing and may be called in either order.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;

/**
 * Voice coach section of settings (pref_voice_coach). Its language list and ducking check box store
 * the VoiceFeedbackSettings values themselves, so the holder is empty and there is nothing to set up.
 */
public class VoiceCoachPreferenceFragment {
    public static class VoiceCoachPreferenceHolder {
    }

    public static void initializeVoiceCoachPreferences(VoiceCoachPreferenceHolder voiceCoachPreferenceHolder, PreferenceScreen preferenceScreen, FragmentActivity activity) {
    }

    public static void injectVoiceCoachPreferences(VoiceCoachPreferenceHolder voiceCoachPreferenceHolder, PreferenceScreen preferenceScreen) {
    }
}
