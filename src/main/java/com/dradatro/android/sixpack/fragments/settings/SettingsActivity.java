/*
 * Hosts all settings screens in one container, activity_settings_content. onCreate puts the first
 * screen there, the screens swap one another in and out of it, and the activity relays titles and
 * permission answers to whichever screen fills the container at the moment.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.legtrainer.lite.R;

/**
 * The settings: shows the phone entry, or the settings fragment whose class name the starting
 * intent gives in EXTRA_FRAGMENT. The other screens replace it in activity_settings_content.
 */
public class SettingsActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Only on a fresh start: after recreation the fragment manager restores the shown screen
        // itself, and adding again would put a second screen in the container.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // Fragment.instantiate builds the class by name through its no-argument constructor,
            // so any screen named in EXTRA_FRAGMENT needs such a constructor. A missing extra
            // falls back to the phone entry.
            Fragment fragment = Fragment.instantiate(this, name != null ? name : PhoneEntryPreferenceFragment.class.getName());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_settings_content, fragment).commit();
        }
    }

    /**
     * A title set on the activity goes to its action bar, which ignores the window's title once a
     * screen has set the bar's own.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getSupportActionBar().setTitle(title);
    }

    /**
     * A permission asked for through this activity is answered to the screen shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_settings_content);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
