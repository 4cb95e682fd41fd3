/*
 * Fixes the order in which every settings screen prepares its preferences. After the superclass
 * onCreate, a subclass first looks its Preference objects up in injectPreferences and then wires
 * them up in initializePreferences, so the initialize step can rely on the references the inject
 * step found.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.os.Bundle;

import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * Base of the settings screens: a support fragment that holds framework preferences. At its
 * creation it loads them (injectPreferences) and then sets them up (initializePreferences).
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    protected abstract void initializePreferences();

    protected abstract void injectPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectPreferences();
        initializePreferences();
    }

    public SettingsActivity getSettingsActivity() {
        // An unchecked cast: a subclass shown in any activity other than SettingsActivity gets a
        // ClassCastException here.
        return (SettingsActivity) getActivity();
    }
}
