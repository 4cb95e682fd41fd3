/*
 * Keeps the installed configuration in a static field that getInstance returns; it is null until
 * setInstance is called. The field is typed ProjectConfiguration, so callers that need the methods
 * declared here must cast it, and the cast throws if a different ProjectConfiguration was
 * installed. Each instance creates its own SixpackTracker.
 */
package com.dradatro.android.sixpack.config;

import analytics.SixpackTracker;

import com.dradatro.android.common.ProjectConfiguration;

/**
 * The configuration of the sixpack family of apps; the running app installs its own at its start.
 */
public abstract class ThreeDAppsConfiguration extends ProjectConfiguration
{
    private static ProjectConfiguration instance;
    private final SixpackTracker tracker = new SixpackTracker();

    public static ProjectConfiguration getInstance()
    {
        return instance;
    }

    public static void setInstance(ProjectConfiguration configuration)
    {
        instance = configuration;
    }

    public SixpackTracker getSixpackTracker()
    {
        return tracker;
    }

    public abstract boolean isGenderIndependent();

    public abstract int getInitialTrainingPlanGroup();

    public abstract int getDefaultSportType();
}
