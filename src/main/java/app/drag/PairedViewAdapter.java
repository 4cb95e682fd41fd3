package app.drag;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Each item has a primary view and an optional secondary view; AdapterGroup centres the secondary
 * view in the gap after its primary.
 */
public abstract class PairedViewAdapter extends BaseAdapter
{
    /**
     * Gets an offset that will position secondary view based on the position of
     * the primary view. By default the secondary view is just centered-aligned
     * with the primary view.
     * @param primary The primary view for an item
     * @param secondary The secondary view for an item
     * @return The vertical offset of the secondary view relative to the primary view.
     */
    public int getVerticalCenterOffset(View primary, View secondary) {
        // Primary 100 tall, secondary 40 gives 30; it is negative when the secondary view is
        // taller.
        return (primary.getMeasuredHeight() - secondary.getMeasuredHeight()) / 2;
    }

    public abstract View getSecondaryView(int position, View convertView);
}
