/*
 * Names a tip by its number and fetches its text only on request. getTitle returns null until
 * loadStrings has been called with a Context.
 */
package com.dradatro.android.sixpack.data.tip;

import android.content.Context;

import com.dradatro.android.legtrainer.lite.R;

/**
 * A tip of the day: its number, and its title, which loadStrings reads from the string resources.
 */
public class TipOfTheDay {

    private final int number;
    private String title;

    public TipOfTheDay(int number) {
        this.number = number;
    }

    public void loadStrings(Context context) {
        // Numbers start at 1: tip 1 reads index 0 of tips_of_the_day, and a number outside 1 to
        // the array's length throws ArrayIndexOutOfBoundsException.
        title = context.getResources().getStringArray(R.array.tips_of_the_day)[number - 1];
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }
}
