/*
 * Abstract questions each app answers about itself; ThreeDAppsConfiguration keeps the installed
 * one in a static field.
 */
package com.dradatro.android.common;

/**
 * What a project (one app of the family) answers about itself.
 */
public abstract class ProjectConfiguration
{
    /** Whether the full version is bought. */
    public abstract boolean isPro();

    public abstract int getAppNotificationType();
}
