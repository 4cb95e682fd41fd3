/*
 * One shared navigator holds the current screen weakly, so a finished screen can still be
 * collected; navigate passes that screen to each step in list order.
 */
package common;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs a deep link's navigation steps, in order, on the screen that shows them.
 */
public final class DeepLinkNavigator {

    private static final DeepLinkNavigator instance = new DeepLinkNavigator();

    /**
     * Starts empty, so until setScreen is called the steps receive null.
     */
    private WeakReference<FragmentActivity> screen = new WeakReference<>(null);

    public static DeepLinkNavigator getInstance() {
        return instance;
    }

    /** The screen that shows the steps of the links handled from now on. */
    public void setScreen(FragmentActivity screen) {
        this.screen = new WeakReference<>(screen);
    }

    public void navigate(List<NavigationStep> steps) {
        for (NavigationStep step : steps) {
            // If the screen has been collected, get() returns null and the step receives null.
            step.navigate(screen.get());
        }
    }
}
