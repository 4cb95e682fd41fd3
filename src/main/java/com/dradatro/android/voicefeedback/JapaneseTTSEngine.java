/*
 * Builds Japanese number words. The count of ten thousands is spoken by recursion. Then thousands,
 * hundreds and tens each become one ready-made word from a table indexed by their digit, and the
 * unit comes last. The tables hold the irregular readings, so no joining logic is needed.
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in Japanese, e.g. 300 as "sanbyaku".
 */
public class JapaneseTTSEngine
extends TTSEngine
{
    private static final String[] UNITS = {"zero", "ichi", "ni", "san", "yon", "go", "roku", "nana", "hachi", "kyuu"};
    // 10, 100 and 1000 without "ichi"; the sound changes of 300, 600, 800, 3000 and 8000
    private static final String[] TENS = {"", "juu", "nijuu", "sanjuu", "yonjuu", "gojuu", "rokujuu", "nanajuu", "hachijuu", "kyuujuu"};
    private static final String[] HUNDREDS = {"", "hyaku", "nihyaku", "sanbyaku", "yonhyaku", "gohyaku", "roppyaku", "nanahyaku",
            "happyaku", "kyuuhyaku"};
    private static final String[] THOUSANDS = {"", "sen", "nisen", "sanzen", "yonsen", "gosen", "rokusen", "nanasen", "hassen", "kyuusen"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        // counted in ten thousands ("man"): 12345 is "ichi" "man" "nisen" "sanbyaku" "yonjuu" "go"
        if (number >= 10000) {
            this.addNumber(number / 10000, level + 1, commands);
            commands.add("man");
            number %= 10000;
            if (number == 0) return;
        }
        // The tables follow the places 1000, 100 and 10, at index 0, 1 and 2.
        String[][] places = {THOUSANDS, HUNDREDS, TENS};
        for (int place = 1000, i = 0; place >= 10; place /= 10, i++) {
            if (number >= place) {
                // number / place is 1 to 9 here; for example, 2300 gives THOUSANDS[2] "nisen", and
                // the remaining 300 then gives HUNDREDS[3] "sanbyaku".
                commands.add(places[i][number / place]);
                number %= place;
                if (number == 0) return;
            }
        }
        // number is 1 to 9 here, or 0 only for an input of 0.
        commands.add(UNITS[number]);
    }
}
