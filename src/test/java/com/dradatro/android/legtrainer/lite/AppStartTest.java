/*
 * Starts the real Application and checks that it wires in the leg module and leg configuration as
 * the free edition. It then launches the start activity and expects the first view under the
 * content root to show the app name.
 */
package com.dradatro.android.legtrainer.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradatro.android.appstart.StartActivity;
import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drag.LegAppModule;
import commonFiles.LegConfiguration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void theAppStartsUnpaidAndOpensTheLauncher()
    {
        LegTrainerApplication app = (LegTrainerApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getAppModule() instanceof LegAppModule);
        assertTrue(ThreeDAppsConfiguration.getInstance() instanceof LegConfiguration);
        // The free build must report not pro.
        assertFalse(ThreeDAppsConfiguration.getInstance().isPro());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The check relies on the first child of the content view being a TextView holding the app
        // name.
        assertEquals(app.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
