/*
 * Holds one playback request together with the time it was made; the manager's queue loop compares
 * that time with the guard period. isAsset and getPath tell the player where to open the file.
 */
package com.dradatro.android.voicefeedback;

import android.os.SystemClock;

import java.io.File;

/**
 * One sound to play: a file in a folder. A relative folder (the "audio" folder) lies in the app's
 * assets, any other on the file system. While it plays, the manager asks for audio focus if
 * requestAudioFocus is set, letting other audio duck if duckingAllowed. A command still waiting when
 * its guard period (milliseconds, 0 for none) has passed since it was made is not played.
 */
public class VoiceCommand
{
    final String fileName;
    final String folder;
    final boolean requestAudioFocus;
    final boolean duckingAllowed;
    /**
     * Taken from elapsedRealtime, which keeps counting in deep sleep and ignores clock changes, so
     * the guard period measures real waiting time.
     */
    final long createdAt = SystemClock.elapsedRealtime();
    /**
     * Not final: it is set after construction and before queuing, and 0 keeps the command however
     * long it waits.
     */
    long guardPeriod;

    public VoiceCommand(String fileName, String folder, boolean requestAudioFocus, boolean duckingAllowed) {
        this.fileName = fileName;
        this.folder = folder;
        this.requestAudioFocus = requestAudioFocus;
        this.duckingAllowed = duckingAllowed;
    }

    public void setGuardPeriod(long guardPeriod) {
        this.guardPeriod = guardPeriod;
    }

    boolean isAsset() {
        // Decided by the folder alone; the file name plays no part.
        return !new File(this.folder).isAbsolute();
    }

    String getPath() {
        // For example, folder "audio/german" and file "five" give "audio/german/five".
        return this.folder + File.separator + this.fileName;
    }
}
