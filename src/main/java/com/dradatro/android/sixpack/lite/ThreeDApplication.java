package com.dradatro.android.sixpack.lite;

import android.app.Application;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

import app.drag.AppModule;
import app.drag.PreferenceStore;

/**
 * The Application of the sixpack family: at its start it opens the stored settings, installs the
 * project's configuration and creates the app's module.
 */
public abstract class ThreeDApplication extends Application
{
    private AppModule appModule;

    public abstract AppModule createAppModule();

    public abstract ProjectConfiguration getProjectConfiguration();

    @Override
    public void onCreate()
    {
        super.onCreate();
        PreferenceStore.init(this);
        ThreeDAppsConfiguration.setInstance(getProjectConfiguration());
        appModule = createAppModule();
    }

    public AppModule getAppModule()
    {
        return appModule;
    }
}
