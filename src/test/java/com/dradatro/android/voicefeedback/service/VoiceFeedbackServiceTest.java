/*
 * Robolectric tests of VoiceFeedbackService, created fresh before each test and destroyed after
 * it, and fed events through the EventBus from helper threads. What the service tried to play is
 * read back from the VoiceFeedbackManager log tag, which keeps growing across a test, so later
 * checks take sublists past the entries already seen. A sound only reaches its end, letting the
 * next one start, when the main looper is idled; played(count, false) therefore sees the sound
 * still playing, and played(count, true) lets the queue run on.
 */
package com.dradatro.android.voicefeedback.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.AudioManager;

import com.dradatro.android.voicefeedback.event.VoiceFeedbackEvent;
import com.dradatro.android.voicefeedback.event.VoiceFeedbackNumberEvent;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The service as the app starts it, fed through the EventBus. Robolectric's media player stands in
 * for the speaker: a sound plays until the test idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackServiceTest
{
    private static final String ASSETS = " from the assets";
    private final Application app = RuntimeEnvironment.getApplication();
    private final VoiceFeedbackSettings settings = VoiceFeedbackSettings.get();
    private ServiceController<VoiceFeedbackService> controller;

    @Before
    public void startService() {
        // Gives every data source a MediaInfo, so the shadow media player accepts any path, asset
        // or file, instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        this.controller = Robolectric.buildService(VoiceFeedbackService.class).create();
    }

    @After
    public void stopService() {
        this.controller.destroy();
    }

    @Test
    public void commandsPlayFromTheBuiltInOrDownloadedLanguageFolder() throws Exception {
        // The file must exist, because a path to a missing file queues nothing, as the last test
        // shows.
        File own = new File(this.app.getFilesDir(), "own.mp3");
        own.createNewFile();
        post("five", "cheering_2", own.getPath());
        // English commands and cheering sounds come from the assets and a full path plays as
        // given; with ducking allowed, the focus request may duck.
        assertEquals(Arrays.asList("audio/english/five.mp3" + ASSETS, "audio/cheering_2.mp3" + ASSETS, own.getPath()), played(3, true));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, focusRequest());

        // After switching to de, the command comes from the language folder under the files
        // directory, and with ducking off the focus request is plain transient.
        this.settings.selectedLanguageInfo.get().language.set("de");
        this.settings.voiceFeedbackDuckingAllowed.set(false);
        post("fuenf", "cheering_1");
        String german = this.app.getFilesDir() + "/audio/german/";
        // subList(3, 5) skips the three entries logged before, since the log keeps growing during
        // the test.
        assertEquals(Arrays.asList(german + "fuenf.mp3", "audio/cheering_1.mp3" + ASSETS), played(5, true).subList(3, 5));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focusRequest());
    }

    @Test
    public void numbersAreSpokenWordByWordInTheSelectedLanguage() throws Exception {
        // each word waits at most 4 seconds (its guard period) for its turn
        post(new VoiceFeedbackNumberEvent(25));
        // Not idling keeps twenty playing, so five waits behind it.
        played(1, false);
        // Moving the clock by 4001 ms puts five past its 4 second guard, so once twenty ends, five
        // is dropped with a log line and ten, posted later, plays.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4001));
        post("ten");
        assertEquals(Arrays.asList("audio/english/twenty.mp3" + ASSETS, "Guard period passed, dropped audio/english/five.mp3",
                "audio/english/ten.mp3" + ASSETS), played(3, true));

        String files = this.app.getFilesDir() + "/audio/";
        // Each row is a language code, a number and the files expected for it: en plays from the
        // assets, other languages from their folder under the files directory, and pt, zh and the
        // unknown xx are expected to use the English word names in a folder of their own.
        String[][] cases = {
                {"en", "25", "audio/english/twenty.mp3" + ASSETS, "audio/english/five.mp3" + ASSETS},
                {"de", "21", files + "german/einundzwanzig.mp3"},
                {"fr", "71", files + "french/soixante_et_onze.mp3"},
                {"es", "31", files + "spanish/treinta.mp3", files + "spanish/y.mp3", files + "spanish/uno.mp3"},
                {"it", "28", files + "italian/ventotto.mp3"},
                {"ja", "300", files + "japanese/sanbyaku.mp3"},
                {"pt", "25", files + "portuguese/twenty.mp3", files + "portuguese/five.mp3"},
                {"zh", "25", files + "chinese/twenty.mp3", files + "chinese/five.mp3"},
                {"xx", "25", files + "xx/twenty.mp3", files + "xx/five.mp3"}};
        // Three entries were logged above; count tracks how many entries the log holds before each
        // row.
        int count = 3;
        for (String[] language : cases) {
            this.settings.selectedLanguageInfo.get().language.set(language[0]);
            post(new VoiceFeedbackNumberEvent(Integer.parseInt(language[1])));
            List<String> words = Arrays.asList(language).subList(2, language.length);
            assertEquals(words, played(count + words.size(), true).subList(count, count + words.size()));
            count += words.size();
        }
    }

    @Test
    public void stopClearAndInterruptChangeWhatPlays() throws Exception {
        post("one", "two", "three");
        played(1, false);
        // STOP ends "one" and queues nothing: "two" plays with no sound having come to its end
        post("STOP");
        assertEquals(Arrays.asList("audio/english/one.mp3" + ASSETS, "audio/english/two.mp3" + ASSETS), played(2, false));
        // CLEAR_VOICE_COMMANDS drops "three" and queues nothing itself
        post("CLEAR_VOICE_COMMANDS");
        // Lets two come to its end, so four starts at once when posted.
        ShadowLooper.idleMainLooper();
        post("four", "six");
        played(3, false);
        // With its third argument true, cheering_2 is expected to play right after four, ahead of
        // six, which was queued before it.
        post(new VoiceFeedbackEvent("cheering_2", 0, true, false));
        assertEquals(Arrays.asList("audio/english/four.mp3" + ASSETS, "audio/cheering_2.mp3" + ASSETS, "audio/english/six.mp3" + ASSETS),
                played(5, true).subList(2, 5));
    }

    @Test
    public void emptyCommandsAndMissingFilesQueueNothing() throws Exception {
        post("", this.app.getFilesDir() + "/missing.mp3", "six");
        assertEquals(Arrays.asList("audio/english/six.mp3" + ASSETS), played(1, false));
        // EventBus logs under its own tag when a subscriber throws, so an empty log means the
        // empty command and the missing file were handled without an exception.
        assertEquals("no handler failed", 0, ShadowLog.getLogsForTag("EventBus").size());
    }

    private int focusRequest() {
        // The duration hint of the service's last audio focus request.
        return Shadows.shadowOf(this.app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().durationHint;
    }

    /** Posts from a thread of its own, on which the service handles the events before this returns. */
    private static void post(Object... events) throws InterruptedException {
        // The thread is joined before returning; each String is wrapped in a VoiceFeedbackEvent
        // with 0, false, false, and other objects are posted unchanged.
        Thread thread = new Thread(() -> {
            for (Object event : events) {
                EventBus.getDefault().post(event instanceof String ? new VoiceFeedbackEvent((String) event, 0, false, false) : event);
            }
        });
        thread.start();
        thread.join();
    }

    /** Waits until count commands were tried; if end is set, the sounds are let come to their end. */
    private static List<String> played(int count, boolean end) throws InterruptedException {
        List<String> played = new ArrayList<String>();
        // Up to 1000 rounds of 10 ms, about 10 seconds. The list is rebuilt from the whole log
        // each round, with the Playing prefix dropped, and is returned even when shorter than
        // count, leaving the check to the caller.
        for (int i = 0; i < 1000 && played.size() < count; i++) {
            if (end) {
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(10);
            played.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceFeedbackManager")) {
                played.add(item.msg.replace("Playing ", ""));
            }
        }
        return played;
    }
}
