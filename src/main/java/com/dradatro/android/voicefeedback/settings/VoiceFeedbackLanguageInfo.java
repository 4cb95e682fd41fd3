/*
 * Works out the language's properties from the stored code on every read rather than caching them.
 * isBuiltIn checks the code against the built-in list, and getSystemName turns the code into the
 * folder name. A change of the setting therefore shows at once in both.
 */
package com.dradatro.android.voicefeedback.settings;

import java.util.Locale;

import app.drag.Setting;
import util.CollectionUtils;

/**
 * The voice feedback language. The sounds of a built-in language ship in the app's assets, under
 * audio/&lt;system name&gt;; those of the other languages are downloads, under the same path in the
 * app's files directory. The language independent commands lie straight in the "audio" folder.
 */
public class VoiceFeedbackLanguageInfo
{
    public static final String[] LANGUAGE_INDEPENDENT_COMMANDS = {"cheering"};
    /**
     * Only English ships in the assets; every other code counts as a download.
     */
    private static final String[] BUILT_IN_LANGUAGES = {"en"};

    /** The language code, as the voice coach screen stores it (values of voice_feedback_language_codes). */
    public final Setting<String> language = new Setting<String>(VoiceFeedbackSettings.KEY_LANGUAGE, "en");
    public final Value<Boolean> isBuiltIn = new Value<Boolean>() {
        @Override
        public Boolean get() {
            return CollectionUtils.contains(BUILT_IN_LANGUAGES, VoiceFeedbackLanguageInfo.this.language.get());
        }
    };

    /**
     * Package-private, so VoiceFeedbackSettings makes the one instance.
     */
    VoiceFeedbackLanguageInfo() {
    }

    /** The name of the language's sound folder: its English name in small letters, e.g. "german". */
    public String getSystemName() {
        // Using Locale.ENGLISH for both the name and the lower-casing keeps the folder name the
        // same whatever the device language; for example, "de" gives "german".
        return new Locale(this.language.get()).getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
    }

    /** A value worked out from the stored settings each time it is read. */
    public abstract static class Value<T>
    {
        public abstract T get();
    }
}
