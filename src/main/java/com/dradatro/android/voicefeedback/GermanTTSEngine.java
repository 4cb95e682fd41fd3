/*
 * Builds German number words. Thousands and hundreds are spoken by recursion, with their count one
 * level deeper, and 20 to 99 become one joined unit-and-tens word. The level decides between
 * "eins" and "ein": a 1 that counts hundreds or thousands is "ein", while a 1 at the end of the
 * number is "eins".
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in German, e.g. 121 as "ein" "hundert" "einundzwanzig".
 */
public class GermanTTSEngine
extends TTSEngine
{
    private static final String[] UNITS = {"null", "eins", "zwei", "drei", "vier", "fuenf", "sechs", "sieben", "acht", "neun", "zehn",
            "elf", "zwoelf", "dreizehn", "vierzehn", "fuenfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"};
    private static final String[] TENS = {"", "", "zwanzig", "dreissig", "vierzig", "fuenfzig", "sechzig", "siebzig", "achtzig", "neunzig"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        if (number >= 1000) {
            this.addNumber(number / 1000, level + 1, commands);
            commands.add("tausend");
            number %= 1000;
            if (number == 0) return;
        }
        if (number >= 100) {
            // For example, 1100 gives addNumber(1, 1) "ein", "tausend", then addNumber(1, 1)
            // "ein", "hundert".
            this.addNumber(number / 100, level + 1, commands);
            commands.add("hundert");
            number %= 100;
            if (number == 0) return;
        }
        // the unit before the tens, joined with "und": 21 is "einundzwanzig"
        if (number >= 20) {
            int unit = number % 10;
            // Inside the joined word the unit 1 is always "ein", whatever the level, so 31 is
            // "einunddreissig"; a round ten such as 40 is just "vierzig".
            commands.add(unit == 0 ? TENS[number / 10] : (unit == 1 ? "ein" : UNITS[unit]) + "und" + TENS[number / 10]);
            return;
        }
        // "eins" is "ein" before "hundert" and "tausend"
        commands.add(number == 1 && level > 0 ? "ein" : UNITS[number]);
    }
}
