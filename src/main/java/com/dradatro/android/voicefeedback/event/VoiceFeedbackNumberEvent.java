/*
 * Immutable holder of one number; getCommand returns that number, not a command name.
 */
package com.dradatro.android.voicefeedback.event;

/**
 * Posted on the EventBus for the VoiceFeedbackService: a number to speak in the selected language.
 */
public class VoiceFeedbackNumberEvent
{
    private final int number;

    public VoiceFeedbackNumberEvent(int number) {
        this.number = number;
    }

    public int getCommand() {
        return this.number;
    }
}
