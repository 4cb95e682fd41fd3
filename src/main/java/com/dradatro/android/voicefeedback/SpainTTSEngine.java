/*
 * Builds Spanish number words. The count of thousands is spoken by recursion one level deeper, and
 * the hundreds then take one word. Below 30 a single word follows; from 31 it is the tens, "y" and
 * the unit. The level switches "uno" and "veintiuno" to their short forms inside a count of
 * thousands.
 */
package com.dradatro.android.voicefeedback;

import java.util.List;

/**
 * Speaks numbers in Spanish, e.g. 131 as "ciento" "treinta" "y" "uno".
 */
public class SpainTTSEngine
extends TTSEngine
{
    /**
     * Runs up to 29, since 21 to 29 are single words.
     */
    private static final String[] UNITS = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez",
            "once", "doce", "trece", "catorce", "quince", "dieciseis", "diecisiete", "dieciocho", "diecinueve",
            "veinte", "veintiuno", "veintidos", "veintitres", "veinticuatro", "veinticinco", "veintiseis", "veintisiete", "veintiocho", "veintinueve"};
    /**
     * Only slots 3 to 9 are read; below 30 the word comes from UNITS.
     */
    private static final String[] TENS = {"", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa"};
    private static final String[] HUNDREDS = {"", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos",
            "setecientos", "ochocientos", "novecientos"};

    @Override
    protected void addNumber(int number, int level, List<String> commands) {
        // 1000 is "mil", without "un"
        if (number >= 1000) {
            // For example, 21000 calls addNumber(21, 1), which gives "veintiun", then "mil".
            if (number >= 2000) this.addNumber(number / 1000, level + 1, commands);
            commands.add("mil");
            number %= 1000;
            if (number == 0) return;
        }
        if (number >= 100) {
            int hundreds = number / 100;
            number %= 100;
            // 100 alone is "cien", else "ciento": 101 is "ciento uno"
            commands.add(hundreds == 1 && number == 0 ? "cien" : HUNDREDS[hundreds]);
            if (number == 0) return;
        }
        // from 30 the tens and the unit are joined with "y": 31 is "treinta y uno"
        if (number >= 30) {
            commands.add(TENS[number / 10]);
            number %= 10;
            if (number == 0) return;
            // "y" is added only when a unit follows, so 40 is just "cuarenta".
            commands.add("y");
        }
        // "uno" is "un" before "mil": 21000 is "veintiun mil"
        if (level > 0 && (number == 1 || number == 21)) {
            commands.add(number == 1 ? "un" : "veintiun");
            return;
        }
        commands.add(UNITS[number]);
    }
}
