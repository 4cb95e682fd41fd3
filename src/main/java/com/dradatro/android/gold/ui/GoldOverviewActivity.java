/*
 * Inflates the overview layout and links the scroll view to the header. Every scroll change hands
 * the new vertical offset to GoldHeaderView.update, so the header follows the scroll position. The
 * header is looked up once, and the listener captures it as a final local.
 */
package com.dradatro.android.gold.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;

import app.drag.R;

/**
 * The gold overview screen: the collapsing header over a scrolling view.
 */
public class GoldOverviewActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_overview);
        final GoldHeaderView header = (GoldHeaderView) findViewById(R.id.gold_overview_header);
        ((NestedScrollView) findViewById(R.id.gold_overview_scroll)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                header.update(scrollY, true);
            }
        });
    }
}
