/*
 * Builds the fragment by class name with its arguments and places it in the activity's content
 * view. The transaction runs at once, so the returned fragment is already attached before the next
 * step runs.
 */
package common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows a fragment, with its arguments, as the screen's content. The fragment it replaces stays on
 * the back stack.
 */
public class FragmentNavigationStep implements NavigationStep<Fragment> {

    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;

    public FragmentNavigationStep(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    @Override
    public Fragment navigate(FragmentActivity screen) {
        FragmentManager manager = screen.getSupportFragmentManager();
        // Fragment.instantiate needs a public no-argument constructor on the class.
        Fragment fragment = Fragment.instantiate(screen, fragmentClass.getName(), arguments);
        FragmentTransaction transaction = manager.beginTransaction().replace(android.R.id.content, fragment);
        // Only a replaced fragment goes on the back stack, so Back from the first screen leaves
        // rather than showing an empty view.
        if (manager.findFragmentById(android.R.id.content) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Runs the commit now rather than later on the main thread, so the next step sees this
        // fragment.
        manager.executePendingTransactions();
        return fragment;
    }
}
