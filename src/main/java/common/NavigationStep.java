/*
 * T is the type of what the step opened; implementations return it so callers need no cast.
 */
package common;

import android.support.v4.app.FragmentActivity;

/**
 * One step of a deep link's navigation: it runs on the screen that shows it and returns what it
 * opened.
 */
public interface NavigationStep<T> {

    T navigate(FragmentActivity screen);
}
