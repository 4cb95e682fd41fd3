/*
 * Android bound service that turns event-bus events into queued audio playback. onCreate builds a
 * VoiceFeedbackManager, starts its playback thread and then registers for events; onDestroy
 * unregisters before stopping that thread. Text events are either the control words STOP and
 * CLEAR_VOICE_COMMANDS, or a command name or absolute file path that is resolved into a
 * VoiceCommand for an audio file. Number events are split into several command names by a
 * language-specific TTSEngine, and each is queued in turn. The selected language and the ducking
 * flag are read from the shared VoiceFeedbackSettings on every call.
 */
package com.dradatro.android.voicefeedback.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dradatro.android.voicefeedback.EnglishTTSEngine;
import com.dradatro.android.voicefeedback.FrenchTTSEngine;
import com.dradatro.android.voicefeedback.GermanTTSEngine;
import com.dradatro.android.voicefeedback.ItalianTTSEngine;
import com.dradatro.android.voicefeedback.JapaneseTTSEngine;
import com.dradatro.android.voicefeedback.SpainTTSEngine;
import com.dradatro.android.voicefeedback.TTSEngine;
import com.dradatro.android.voicefeedback.VoiceCommand;
import com.dradatro.android.voicefeedback.VoiceFeedbackManager;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackEvent;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackNumberEvent;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import java.io.File;

import util.CollectionUtils;
import util.LocalBinder;
import util.NumberCommandListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceFeedbackService
extends Service
{
    private IBinder binder = new LocalBinder<>(this);
    /**
     * The settings are read when each command is built, so a change of language or ducking applies
     * to the next command without restarting the service.
     */
    protected final VoiceFeedbackSettings settings = VoiceFeedbackSettings.get();
    protected VoiceFeedbackManager voiceFeedbackManager;

    private String getSelectedLanguageSystemName() {
        return this.settings.selectedLanguageInfo.get().getSystemName();
    }

    /**
     * The language code is compared case-insensitively and a new engine is built on every call;
     * pt, zh and any unmatched code all get the English engine.
     */
    private TTSEngine getTTSEngine() {
        if (this.getSelectedLanguage().equalsIgnoreCase("de")) {
            return new GermanTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("en")) {
            return new EnglishTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("fr")) {
            return new FrenchTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("es")) {
            return new SpainTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("it")) {
            return new ItalianTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("ja")) {
            return new JapaneseTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("pt")) {
            return new EnglishTTSEngine();
        }
        if (this.getSelectedLanguage().equalsIgnoreCase("zh")) {
            return new EnglishTTSEngine();
        }
        return new EnglishTTSEngine();
    }

    /**
     * Returns null for null or empty input. A file path yields a command only when it names an
     * existing file that is not a directory, split into file name and parent folder. A command
     * name becomes "<command>.mp3" in a folder derived from the language: for a built-in language,
     * "go" resolves to audio/<system name>/go.mp3; for any other language, the folder sits under
     * the app's files directory; a language-independent command stays directly in audio.
     */
    protected VoiceCommand createVoiceCommandFromString(String command, boolean isFilePath) {
        if (command == null || command.equals("")) {
            return null;
        }
        boolean duckingAllowed = this.settings.voiceFeedbackDuckingAllowed.get();
        if (isFilePath) {
            File file = new File(command);
            if (file.exists() && !file.isDirectory()) {
                return new VoiceCommand(file.getName(), file.getParent(), true, duckingAllowed);
            }
            return null;
        }
        boolean storedInternal = this.isLanguageStoredInternal();
        String lookupName = command;
        // Any name containing "cheering" is checked as "cheering" for language independence, but
        // the file name still uses the full command, so "cheering_2" plays audio/cheering_2.mp3.
        if (command.contains("cheering")) {
            lookupName = "cheering";
        }
        // language independent commands are not kept in a per-language folder
        boolean languageIndependent = CollectionUtils.contains(VoiceFeedbackLanguageInfo.LANGUAGE_INDEPENDENT_COMMANDS, lookupName);
        String basePath = "audio";
        if (!storedInternal && !languageIndependent) {
            Context context = this.getApplicationContext();
            String filesDir = context == null ? null : context.getFilesDir().getPath();
            basePath = new StringBuilder().append(filesDir).append(File.separator).append("audio").toString();
        }
        String path = basePath;
        if (!languageIndependent) {
            path = basePath + File.separator + this.getSelectedLanguageSystemName();
        }
        return new VoiceCommand(command + ".mp3", path, true, duckingAllowed);
    }

    protected String getSelectedLanguage() {
        return this.settings.selectedLanguageInfo.get().language.get();
    }

    /**
     * Treated as external when no language is selected or the selected one is not built in.
     */
    protected boolean isLanguageStoredInternal() {
        boolean storedInternal = true;
        if (this.settings.selectedLanguageInfo.get() == null || !this.settings.selectedLanguageInfo.get().isBuiltIn.get().booleanValue()) {
            storedInternal = false;
        }
        return storedInternal;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.voiceFeedbackManager = new VoiceFeedbackManager(this.getApplicationContext());
        // The playback thread is started before registering, so an event that arrives right away
        // finds a running thread.
        this.voiceFeedbackManager.startVoiceFeedbackThread();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no event handler is handed the manager after it is dropped.
        EventBus.getDefault().unregister(this);
        if (this.voiceFeedbackManager != null && this.voiceFeedbackManager.isVoiceFeedbackThreadRunning()) {
            this.voiceFeedbackManager.stopVoiceFeedbackThread();
        }
        this.voiceFeedbackManager = null;
        super.onDestroy();
    }

    /**
     * Runs on an event-bus background thread. The control words are matched ignoring case, and an
     * absolute path is taken as a file rather than a command name.
     */
    @Subscribe(threadMode=ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(VoiceFeedbackEvent voiceFeedbackEvent) {
        if (voiceFeedbackEvent == null) return;
        if (voiceFeedbackEvent.getCommand().equalsIgnoreCase("STOP")) {
            this.voiceFeedbackManager.stopPlayback();
            return;
        }
        // CLEAR_VOICE_COMMANDS empties the queue and, like STOP, queues nothing itself.
        if (voiceFeedbackEvent.getCommand().equalsIgnoreCase("CLEAR_VOICE_COMMANDS")) {
            this.voiceFeedbackManager.clearVoiceCommandBuffer();
            return;
        }
        VoiceCommand voiceCommand = this.createVoiceCommandFromString(voiceFeedbackEvent.getCommand(), new File(voiceFeedbackEvent.getCommand()).isAbsolute());
        if (voiceCommand == null) return;
        voiceCommand.setGuardPeriod(voiceFeedbackEvent.getGuardPeriod());
        // An interrupting command is pushed to the front and played at once; any other command is
        // appended, with the event's demo flag passed on.
        if (voiceFeedbackEvent.isInterrupt()) {
            this.voiceFeedbackManager.pushFrontAndPlay(voiceCommand, false);
            return;
        }
        this.voiceFeedbackManager.addCommand(voiceCommand, voiceFeedbackEvent.isDemo());
    }

    @Subscribe(threadMode=ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(VoiceFeedbackNumberEvent voiceFeedbackNumberEvent) {
        // Each part returned by the engine is resolved as a command name, never as a file path.
        String[] commands = this.getTTSEngine().createNumberCommand(voiceFeedbackNumberEvent.getCommand(), TTSEngine.Gender.object, 0, null, new NumberCommandListener());
        int count = commands.length;
        int index = 0;
        while (index < count) {
            VoiceCommand voiceCommand = this.createVoiceCommandFromString(commands[index], false);
            // Every part of a spoken number gets the same fixed guard period of 4000, whatever was
            // requested elsewhere.
            voiceCommand.setGuardPeriod(4000);
            this.voiceFeedbackManager.addCommand(voiceCommand, false);
            ++index;
        }
    }
}
