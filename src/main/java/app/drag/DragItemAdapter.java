/*
 * Maps one set of names onto another: subclasses implement the abstract hooks, and each final
 * method forwards a single call to one hook. As a result, DragAdapterGroup's calls and
 * PairedViewAdapter's calls always reach the same subclass code.
 */
package app.drag;

import android.view.View;

/**
 * A PairedViewAdapter whose items DragAdapterGroup can drag over the adapter's overlay. The
 * group's calls are answered by the hooks a subclass writes: the pause view is the secondary
 * view, a drop moves the item and a hidden drop removes it.
 */
public abstract class DragItemAdapter extends PairedViewAdapter
{
    public abstract View getPauseView(int position, View convertView);

    public abstract DragOverlayLayout getOverlayLayout();

    public abstract boolean canMove(int position);

    public abstract void onItemMoved(int oldIndex, int newIndex);

    public abstract void onItemRemoved(int index);

    public abstract int getVerticalOffset(View primary, View secondary);

    /**
     * Final, so a subclass supplies secondary views only through getPauseView.
     */
    @Override
    public final View getSecondaryView(int position, View convertView) {
        return getPauseView(position, convertView);
    }

    /**
     * Final for the same reason: the offset comes only from getVerticalOffset, returned unchanged.
     */
    @Override
    public final int getVerticalCenterOffset(View primary, View secondary) {
        return getVerticalOffset(primary, secondary);
    }

    public final DragOverlayLayout getOverlay() {
        return getOverlayLayout();
    }

    public final boolean isDraggable(int position) {
        return canMove(position);
    }

    public final void moveItem(int oldIndex, int newIndex) {
        onItemMoved(oldIndex, newIndex);
    }

    /**
     * A reset does nothing beyond the subclass's removal of the item at index.
     */
    public final void resetItem(int index) {
        onItemRemoved(index);
    }
}
