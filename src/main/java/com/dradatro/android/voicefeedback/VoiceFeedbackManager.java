/*
 * Feeds a blocking deque, filled from any thread, into one player thread. Callers add commands at
 * either end, while playCommands takes them one by one, skips stale ones and plays each to its end
 * before taking the next. The manager's lock guards the current player, and its wait and notify
 * link the player thread to completion and to stopPlayback. startVoiceFeedbackThread must run
 * before stopVoiceFeedbackThread.
 */
package com.dradatro.android.voicefeedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;

import app.drag.Logger;

/**
 * Plays the queued voice commands one after another on its own thread, each file with a
 * MediaPlayer: from the app's assets for the relative "audio" folder, from the file system
 * otherwise. A command whose guard period passed while it waited is dropped. While a command
 * plays the manager holds audio focus if the command asks for it, letting other audio duck
 * (lower its volume) if the command allows ducking, else pausing it.
 */
public class VoiceFeedbackManager
{
    private static final Logger.Channel logger = Logger.forTag("VoiceFeedbackManager");

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Unbounded and thread-safe; takeFirst blocks the player thread while it is empty.
     */
    private final LinkedBlockingDeque<VoiceCommand> commands = new LinkedBlockingDeque<VoiceCommand>();
    /**
     * Set by startVoiceFeedbackThread, and each call starts a new thread.
     */
    private Thread thread;
    /**
     * The player of the command now playing, or null between commands; it is read and written only
     * under the manager's lock.
     */
    private MediaPlayer player;

    public VoiceFeedbackManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void startVoiceFeedbackThread() {
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                VoiceFeedbackManager.this.playCommands();
            }
        }, "VoiceFeedback");
        this.thread.start();
    }

    public boolean isVoiceFeedbackThreadRunning() {
        return this.thread != null && this.thread.isAlive();
    }

    public void stopVoiceFeedbackThread() {
        // The interrupt wakes the thread out of takeFirst or wait with InterruptedException;
        // stopping the player also wakes a thread that waits for completion.
        this.thread.interrupt();
        this.stopPlayback();
    }

    /** Queues the command last; the demo flag changes nothing in how it plays. */
    public void addCommand(VoiceCommand command, boolean demo) {
        // Never blocks, since the deque has no bound.
        this.commands.addLast(command);
    }

    /** Queues the command first and stops the sound that plays, so that the command plays at once. */
    public void pushFrontAndPlay(VoiceCommand command, boolean demo) {
        // Added before the stop, so the player thread, once it wakes, takes this command next.
        this.commands.addFirst(command);
        this.stopPlayback();
    }

    public void clearVoiceCommandBuffer() {
        this.commands.clear();
    }

    /** Stops the sound that plays; the thread goes on with the next command. */
    public synchronized void stopPlayback() {
        if (this.player != null) {
            // After stop, isPlaying is false, so notifyAll ends the wait in play and the thread
            // releases this player and moves on.
            this.player.stop();
            this.notifyAll();
        }
    }

    private void playCommands() {
        try {
            // The check also catches an interrupt that arrives between commands without raising an
            // exception.
            while (!Thread.currentThread().isInterrupted()) {
                VoiceCommand command = this.commands.takeFirst();
                // For example, a command with a 2000 ms guard period made at 10000 ms and taken at
                // 12500 ms is dropped, since 2500 > 2000.
                if (command.guardPeriod > 0 && SystemClock.elapsedRealtime() - command.createdAt > command.guardPeriod) {
                    logger.debug("Guard period passed, dropped " + command.getPath());
                    continue;
                }
                this.play(command);
            }
        } catch (InterruptedException e) {
            // stopVoiceFeedbackThread
        }
    }

    private void play(VoiceCommand command) throws InterruptedException {
        // A fresh player for each command, released in finally whatever happens.
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Does nothing on focus changes; it exists so that abandonAudioFocus can name the same
        // listener.
        AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        try {
            if (command.isAsset()) {
                // An asset is read through a file descriptor into the packaged file, and the
                // offset and length pick the file out of it.
                AssetFileDescriptor descriptor = this.context.getAssets().openFd(command.getPath());
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else {
                mediaPlayer.setDataSource(command.getPath());
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Completion arrives on another thread, which takes the lock to notify and so wakes
            // the wait below.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (VoiceFeedbackManager.this) {
                        VoiceFeedbackManager.this.notifyAll();
                    }
                }
            });
            // Prepared synchronously before focus is asked for, so a file that cannot load fails
            // here without taking focus.
            mediaPlayer.prepare();
            if (command.requestAudioFocus) {
                // Transient focus: the ducking form lets other audio keep playing more quietly;
                // the other form pauses it.
                this.audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        command.duckingAllowed ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Setting the player and starting it under the lock means stopPlayback sees either no
            // player or one that has already started.
            synchronized (this) {
                this.player = mediaPlayer;
                mediaPlayer.start();
                logger.debug("Playing " + command.getPath() + (command.isAsset() ? " from the assets" : ""));
                // A loop rather than a single wait, so a spurious wake-up does not end playback;
                // completion or a stop makes isPlaying false.
                while (mediaPlayer.isPlaying()) {
                    this.wait();
                }
            }
        } catch (IOException | RuntimeException e) {
            // A file that cannot be opened or played is logged and skipped, and the thread goes on
            // with the next command.
            logger.error(e, "Cannot play " + command.getPath());
        } finally {
            synchronized (this) {
                // Cleared before release, so stopPlayback never calls stop on a released player.
                this.player = null;
            }
            mediaPlayer.release();
            // Runs even when no focus was requested.
            this.audioManager.abandonAudioFocus(focusListener);
        }
    }
}
