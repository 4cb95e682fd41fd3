/*
 * Builds its screen in code: a single TextView showing the app name becomes the whole content
 * view, with no layout resource.
 */
package com.dradatro.android.appstart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dradatro.android.legtrainer.lite.R;

/**
 * The launcher, and where a login or a logout sends the user.
 */
public class StartActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
    }
}
