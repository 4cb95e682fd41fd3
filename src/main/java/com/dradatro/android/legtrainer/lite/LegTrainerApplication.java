/*
 * Supplies LegAppModule and LegConfiguration to the ThreeDApplication base through two final
 * factory overrides, building a new instance on every call.
 */
package com.dradatro.android.legtrainer.lite;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.sixpack.lite.ThreeDApplication;

import commonFiles.LegConfiguration;

import app.drag.AppModule;
import app.drag.LegAppModule;

public class LegTrainerApplication extends ThreeDApplication
{
    @Override
    public final AppModule createAppModule()
    {
        return new LegAppModule();
    }

    @Override
    public final ProjectConfiguration getProjectConfiguration()
    {
        return new LegConfiguration();
    }
}
