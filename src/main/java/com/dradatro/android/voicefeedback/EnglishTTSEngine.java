/*
 * Builds English number words by recursion. For thousands and hundreds, addNumber is called again
 * on their count and then the scale word is added; the remainder falls through to tens and units.
 * Each step returns early on a zero remainder, so 2000 gives only "two" "thousand".
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in English, e.g. 2305 as "two" "thousand" "three" "hundred" "five".
 */
public class EnglishTTSEngine
extends TTSEngine
{
    private static final String[] UNITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    /**
     * Indexed by number / 10 once number is 20 to 99, so the first two slots are never read.
     */
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        if (number >= 1000) {
            this.addNumber(number / 1000, level + 1, commands);
            commands.add("thousand");
            number %= 1000;
            if (number == 0) return;
        }
        if (number >= 100) {
            this.addNumber(number / 100, level + 1, commands);
            commands.add("hundred");
            number %= 100;
            if (number == 0) return;
        }
        // tens first: 25 is "twenty" "five"
        if (number >= 20) {
            commands.add(TENS[number / 10]);
            number %= 10;
            if (number == 0) return;
        }
        // number is 0 to 19 here; 0 is spoken only for an input of 0, since every step above
        // returns on a zero remainder.
        commands.add(UNITS[number]);
    }
}
