/*
 * Sets the contract between callers and the per-language engines. createNumberCommand collects
 * words into a list and returns them as an array. addNumber, written per language, appends words
 * and calls itself with level + 1 for counts of hundreds or thousands.
 */
package com.dradatro.android.voicefeedback;

import java.util.ArrayList;
import java.util.List;

import util.NumberCommandListener;

/**
 * Turns a number into the names of the audio files that speak it in one language, in speaking
 * order. Each language's engine holds its rules: word order, joined forms, irregular tens.
 */
public abstract class TTSEngine
{
    public enum Gender { object }

    /**
     * The first call passes level 0 and no commands. The rules speak the count of hundreds or
     * thousands one level deeper (a language may say it differently there, e.g. German "ein"
     * for "eins"), adding to the same commands.
     */
    public String[] createNumberCommand(int number, Gender gender, int level, List<String> commands, NumberCommandListener listener) {
        // A caller that passes its own list gets the words added after what it already holds, and
        // the returned array includes those earlier entries.
        List<String> names = commands == null ? new ArrayList<String>() : commands;
        this.addNumber(number, level, names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Appends in speaking order. number must not be negative, since the tables are indexed by its
     * digits.
     */
    protected abstract void addNumber(int number, int level, List<String> commands);
}
