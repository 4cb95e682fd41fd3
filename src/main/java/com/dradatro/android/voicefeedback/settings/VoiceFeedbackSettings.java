/*
 * Holds one instance, made when the class loads and reached through get(), which carries the
 * language info and the ducking setting. selectedLanguageInfo hands out the same language info
 * object on every read.
 */
package com.dradatro.android.voicefeedback.settings;

import app.drag.Setting;

/**
 * The voice feedback settings: the stored values the voice coach preference screen
 * (pref_voice_coach) edits, the selected language and whether other audio may be ducked.
 */
public final class VoiceFeedbackSettings
{
    /** Preference keys; the string resources pref_key_voice_feedback_* hold the same text. */
    public static final String KEY_LANGUAGE = "voice_feedback_language";
    public static final String KEY_DUCKING = "voice_feedback_ducking";

    /**
     * Made when the class loads, so get() never returns null.
     */
    private static final VoiceFeedbackSettings instance = new VoiceFeedbackSettings();

    private final VoiceFeedbackLanguageInfo languageInfo = new VoiceFeedbackLanguageInfo();

    /** The selected language; its code is the one stored under KEY_LANGUAGE. */
    public final VoiceFeedbackLanguageInfo.Value<VoiceFeedbackLanguageInfo> selectedLanguageInfo = new VoiceFeedbackLanguageInfo.Value<VoiceFeedbackLanguageInfo>() {
        @Override
        public VoiceFeedbackLanguageInfo get() {
            // Always the same object; the setting changes the language inside it, not the object
            // itself.
            return VoiceFeedbackSettings.this.languageInfo;
        }
    };
    /** Whether other audio is lowered (ducked) while a command plays, rather than paused. */
    public final Setting<Boolean> voiceFeedbackDuckingAllowed = new Setting<Boolean>(KEY_DUCKING, true);

    /**
     * Private, so get() is the only way in.
     */
    private VoiceFeedbackSettings() {
    }

    public static VoiceFeedbackSettings get() {
        return instance;
    }
}
