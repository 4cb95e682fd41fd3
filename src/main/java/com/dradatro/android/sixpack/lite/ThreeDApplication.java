/*
 * Sets up process-wide state once when the app starts. The order matters to later steps: the
 * preference store opens before anything reads settings, and the configuration is installed before
 * the module is built. The web service comes last, then receives the stored token.
 */
package com.dradatro.android.sixpack.lite;

import android.app.Application;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;
import com.dradatro.android.webservice.Webservice;

import app.drag.AppModule;
import app.drag.PreferenceStore;
import common.UserSettings;

/**
 * The Application of the sixpack family: at its start it opens the stored settings, installs the
 * project's configuration, creates the app's module and points the web service at the backend with the stored user's token.
 */
public abstract class ThreeDApplication extends Application
{
    /**
     * Built once in onCreate, so getAppModule returns null if it is called before that.
     */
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
        // A backend.port system property overrides the port from resources; the base URL resource
        // takes the port as its format argument.
        String port = System.getProperty("backend.port", getString(R.string.webservice_port));
        Webservice.init(this, getString(R.string.webservice_base_url, port), getString(R.string.webservice_app_secret));
        // Whatever accessToken holds, absent or not, is handed to the web service as it is.
        Webservice.setAccessToken(UserSettings.getInstance().accessToken.get());
    }

    public AppModule getAppModule()
    {
        return appModule;
    }
}
