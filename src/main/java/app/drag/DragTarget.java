/*
 * Pairs a view whose bounds the overlay hit-tests with the DragSource it notifies.
 */
package app.drag;

import android.view.View;

public final class DragTarget
{
    View view;
    DragSource handle;

    public DragTarget(View view, DragSource handle) {
        this.view = view;
        this.handle = handle;
    }
}
