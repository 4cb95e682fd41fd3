package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which can't be had here: nothing is bought, so
 * every item answers unpaid. Only a test's own call may mark an item bought.
 */
public final class Billing
{
    private static final Set<String> purchased = new HashSet<String>();

    private Billing()
    {
    }

    public static synchronized boolean isPurchased(String item)
    {
        return purchased.contains(item);
    }

    /** For tests only. */
    public static synchronized void setPurchasedForTest(String item, boolean bought)
    {
        if (bought)
            purchased.add(item);
        else
            purchased.remove(item);
    }
}
