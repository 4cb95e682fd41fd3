/*
 * Has a holder and an initialize step like the other settings sections, but no inject step. The
 * initialize step does nothing, so it is the only call there is to make and it has no effect.
 */
package com.dradatro.android.sixpack.fragments.settings;

import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;

/**
 * Workout section of settings (pref_workout). The program keeps no workout value that a user sets,
 * so the holder is empty and there is nothing to set up.
 */
public class WorkoutPreferenceFragment {
    public static class WorkoutPreferenceHolder {
    }

    public static void initializeWorkoutPreferences(WorkoutPreferenceHolder workoutPreferenceHolder, PreferenceScreen preferenceScreen, FragmentActivity activity) {
    }
}
