/*
 * Mutable holder; both fields stay null until whoever builds the page sets them.
 */
package app.drag;

import android.view.View;

/**
 * A prebuilt page of EditorPagerAdapter: its view and its title.
 */
public final class EditorPage
{
    View view;
    CharSequence title;
}
