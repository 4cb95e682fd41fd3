/*
 * Table tests for the number-to-words engines: speaks() splits each case at the equals sign into a
 * number and the expected words, asks the engine for its command array and compares that array
 * joined with single spaces.
 */
package com.dradatro.android.voicefeedback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.NumberCommandListener;

/** Each engine's numbers at the boundaries of its language's rules, as "number=names". */
public class TTSEngineTest
{
    @Test
    public void english() {
        speaks(new EnglishTTSEngine(), "0=zero", "13=thirteen", "20=twenty", "40=forty", "99=ninety nine", "100=one hundred",
                "115=one hundred fifteen", "1000=one thousand", "2305=two thousand three hundred five");
    }

    @Test
    public void german() {
        speaks(new GermanTTSEngine(), "1=eins", "16=sechzehn", "17=siebzehn", "21=einundzwanzig", "30=dreissig", "99=neunundneunzig",
                "100=ein hundert", "101=ein hundert eins", "1000=ein tausend", "21000=einundzwanzig tausend");
    }

    @Test
    public void french() {
        // Underscores join the parts of one entry and spaces separate entries, so
        // 80000=quatre_vingt mille expects exactly two entries.
        speaks(new FrenchTTSEngine(), "17=dix_sept", "21=vingt_et_un", "70=soixante_dix", "71=soixante_et_onze", "79=soixante_dix_neuf",
                "80=quatre_vingts", "81=quatre_vingt_un", "91=quatre_vingt_onze", "100=cent", "200=deux cents", "201=deux cent un",
                "1000=mille", "80000=quatre_vingt mille", "200000=deux cent mille");
    }

    @Test
    public void spanish() {
        speaks(new SpainTTSEngine(), "16=dieciseis", "21=veintiuno", "31=treinta y uno", "40=cuarenta", "100=cien", "101=ciento uno",
                "500=quinientos", "1000=mil", "11000=once mil", "21000=veintiun mil", "31000=treinta y un mil");
    }

    @Test
    public void italian() {
        speaks(new ItalianTTSEngine(), "19=diciannove", "21=ventuno", "23=ventitre", "28=ventotto", "30=trenta", "100=cento",
                "200=duecento", "1000=mille", "2000=due mila", "21000=ventuno mila");
    }

    @Test
    public void japanese() {
        speaks(new JapaneseTTSEngine(), "0=zero", "10=juu", "11=juu ichi", "300=sanbyaku", "600=roppyaku", "800=happyaku",
                "3000=sanzen", "8000=hassen", "10000=ichi man", "12345=ichi man nisen sanbyaku yonjuu go");
    }

    private static void speaks(TTSEngine engine, String... cases) {
        for (String spoken : cases) {
            String[] parts = spoken.split("=");
            // Every case passes the same Gender.object, 0, null and a fresh NumberCommandListener,
            // so only the number varies.
            String[] names = engine.createNumberCommand(Integer.parseInt(parts[0]), TTSEngine.Gender.object, 0, null, new NumberCommandListener());
            // The whole case string is the assertion message, so a failure names the number that
            // broke.
            assertEquals(spoken, parts[1], String.join(" ", names));
        }
    }
}
