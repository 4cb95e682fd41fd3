/*
 * Builds French number words with their irregular forms. There is no "un" before "mille" or
 * "cent", and the plurals "cents" and "quatre_vingts" appear only at the end of the whole number.
 * 70 to 79 and 90 to 99 are spoken as 60 or 80 plus 10 to 19. Tens and unit form one joined word,
 * so a value below 100 always ends in a single command.
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in French, e.g. 271 as "deux" "cent" "soixante_et_onze".
 */
public class FrenchTTSEngine
extends TTSEngine
{
    private static final String[] UNITS = {"zero", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
            "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix_sept", "dix_huit", "dix_neuf"};
    /**
     * Slots 7 and 9 repeat 60 and 80 because the rest gets 10 added for those tens.
     */
    private static final String[] TENS = {"", "", "vingt", "trente", "quarante", "cinquante", "soixante", "soixante", "quatre_vingt", "quatre_vingt"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        // 1000 is "mille", 100 "cent", without "un"
        if (number >= 1000) {
            // From 2000 on, the count of thousands is spoken one level deeper, so a trailing
            // "cents" inside it stays "cent".
            if (number >= 2000) this.addNumber(number / 1000, level + 1, commands);
            commands.add("mille");
            number %= 1000;
            if (number == 0) return;
        }
        if (number >= 100) {
            int hundreds = number / 100;
            number %= 100;
            if (hundreds > 1) this.addNumber(hundreds, level + 1, commands);
            // "cents" only ends a number: 200 is "deux cents", 201 "deux cent un", 200000 "deux cent mille"
            commands.add(hundreds > 1 && number == 0 && level == 0 ? "cents" : "cent");
            if (number == 0) return;
        }
        if (number >= 20) {
            int tens = number / 10;
            int rest = number % 10;
            // 70 and 90 count on from 60 and 80 with 10 to 19: 71 is "soixante et onze"
            if (tens == 7 || tens == 9) rest += 10;
            if (rest == 0) {
                // Only 80 at level 0 takes the plural; 80 as a count of thousands (level 1) stays
                // "quatre_vingt".
                commands.add(tens == 8 && level == 0 ? "quatre_vingts" : TENS[tens]);
            } else if ((rest == 1 || rest == 11) && tens < 8) {
                commands.add(TENS[tens] + "_et_" + UNITS[rest]);
            } else {
                // For example, 97 is tens 9 and rest 7 + 10 = 17, giving "quatre_vingt_dix_sept".
                commands.add(TENS[tens] + "_" + UNITS[rest]);
            }
            return;
        }
        commands.add(UNITS[number]);
    }
}
