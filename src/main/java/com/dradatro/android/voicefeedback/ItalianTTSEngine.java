/*
 * Builds Italian number words. The hundreds, and the tens with their unit, are each fused into one
 * command, and only the count of thousands is spoken separately, by recursion. 1000 to 1999 start
 * with "mille" and no count.
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in Italian, e.g. 128 as "cento" "ventotto".
 */
public class ItalianTTSEngine
extends TTSEngine
{
    private static final String[] UNITS = {"zero", "uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove", "dieci",
            "undici", "dodici", "tredici", "quattordici", "quindici", "sedici", "diciassette", "diciotto", "diciannove"};
    private static final String[] TENS = {"", "", "venti", "trenta", "quaranta", "cinquanta", "sessanta", "settanta", "ottanta", "novanta"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        // 1000 is "mille", more thousands "mila": 2000 is "due" "mila"
        if (number >= 1000) {
            if (number >= 2000) this.addNumber(number / 1000, level + 1, commands);
            // number still holds the full value here, so this test matches the recursion test just
            // above.
            commands.add(number >= 2000 ? "mila" : "mille");
            number %= 1000;
            if (number == 0) return;
        }
        // the hundreds are one word: 100 is "cento", 200 "duecento"
        if (number >= 100) {
            // For example, 300 gives "tre" + "cento"; 100 to 199 start with a bare "cento".
            commands.add((number >= 200 ? UNITS[number / 100] : "") + "cento");
            number %= 100;
            if (number == 0) return;
        }
        // tens and unit are one word, the tens losing their last vowel before "uno" and "otto":
        // 21 is "ventuno", 28 "ventotto", 23 "ventitre"
        if (number >= 20) {
            int unit = number % 10;
            String tens = TENS[number / 10];
            // Drops the last letter of the tens, e.g. "venti" becomes "vent", which with "uno"
            // gives "ventuno".
            if (unit == 1 || unit == 8) tens = tens.substring(0, tens.length() - 1);
            commands.add(unit == 0 ? tens : tens + UNITS[unit]);
            return;
        }
        // Below 20 the word comes straight from the table; 0 is reached only for an input of 0.
        commands.add(UNITS[number]);
    }
}
