/*
 * Fills in the shared ThreeDAppsConfiguration hooks. isPro asks Billing whether the PRO_ITEM
 * product is purchased, so its answer can change while the app runs; the other hooks return the
 * same constants on every call.
 */
package commonFiles;

import billing.Billing;

import com.dradatro.android.sixpack.config.ThreeDAppsConfiguration;

/**
 * The Leg trainer's configuration.
 */
public class LegConfiguration extends ThreeDAppsConfiguration
{
    public static final String PRO_ITEM = "legtrainer_pro";

    @Override
    public boolean isPro()
    {
        return Billing.isPurchased(PRO_ITEM);
    }

    @Override
    public int getAppNotificationType()
    {
        return 1;
    }

    @Override
    public boolean isGenderIndependent()
    {
        return true;
    }

    @Override
    public int getInitialTrainingPlanGroup()
    {
        return 1;
    }

    @Override
    public int getDefaultSportType()
    {
        return 1;
    }
}
