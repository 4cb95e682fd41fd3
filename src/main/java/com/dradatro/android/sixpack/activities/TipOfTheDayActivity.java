/*
 * Builds one TipOfTheDay per entry of the tips string array, numbered from 1, and shows them
 * through TipOfTheDayAdapter.
 */
package com.dradatro.android.sixpack.activities;

import android.app.ListActivity;
import android.os.Bundle;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.data.tip.TipOfTheDay;

import java.util.ArrayList;
import java.util.List;

import app.drag.TipOfTheDayAdapter;

/**
 * The tips screen: lists every tip of the day.
 */
public class TipOfTheDayActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<TipOfTheDay> tips = new ArrayList<>();
        int count = getResources().getStringArray(R.array.tips_of_the_day).length;
        // Numbers run from 1 to count inclusive: three array entries give tips 1, 2 and 3, and an
        // empty array gives an empty list.
        for (int number = 1; number <= count; number++) {
            tips.add(new TipOfTheDay(number));
        }
        setListAdapter(new TipOfTheDayAdapter(this, tips));
    }
}
