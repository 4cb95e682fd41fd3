/*
 * Immutable value carrying one playback request from whoever posts it to the voice feedback
 * service; its fields are read back only through the getters.
 */
package com.dradatro.android.voicefeedback.event;

/**
 * Posted on the EventBus for the VoiceFeedbackService: a command to play (the name of a sound of
 * the selected language or a language independent one, an absolute file path, or STOP or
 * CLEAR_VOICE_COMMANDS). An interrupt plays at once, before all waiting commands.
 */
public class VoiceFeedbackEvent
{
    private final String command;
    private final long guardPeriod;
    private final boolean interrupt;
    private final boolean demo;

    public VoiceFeedbackEvent(String command, long guardPeriod, boolean interrupt, boolean demo) {
        this.command = command;
        this.guardPeriod = guardPeriod;
        this.interrupt = interrupt;
        this.demo = demo;
    }

    public String getCommand() {
        return this.command;
    }

    public long getGuardPeriod() {
        return this.guardPeriod;
    }

    public boolean isInterrupt() {
        return this.interrupt;
    }

    public boolean isDemo() {
        return this.demo;
    }
}
