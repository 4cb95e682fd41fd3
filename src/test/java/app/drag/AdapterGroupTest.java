/*
 * Runs under Robolectric at xhdpi, where density is 2. Two tests build a plain AdapterGroup over
 * the three-item Items adapter and measure it unconstrained. The third places a DragAdapterGroup
 * inside a DragOverlayLayout and lays both out. It then drives a drag by calling the group's drag
 * hooks directly and reads the moves the adapter recorded.
 */
package app.drag;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterGroup's measure figures from its comments, at density 2.0 (spacing 16), its children when
 * the adapter goes, and a drag beside an item that can't be moved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdapterGroupTest
{
    /**
     * Size 0 with mode UNSPECIFIED lets each view report the size it wants, so the measured widths
     * come from the items alone.
     */
    private static final int UNSPECIFIED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    private static View view(int width, int height) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /**
     * Three items of 100, each with a secondary view of the given width (none for 0); the first
     * can't be moved, and moves are noted as old and new index.
     */
    private static final class Items extends DragItemAdapter
    {
        final List<Integer> moves = new ArrayList<Integer>();
        private final int secondaryWidth;
        private final DragOverlayLayout overlay;

        Items(int secondaryWidth, DragOverlayLayout overlay) {
            this.secondaryWidth = secondaryWidth;
            this.overlay = overlay;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is returned as is, since every item looks alike.
            return convertView != null ? convertView : view(100, 100);
        }

        @Override
        public View getPauseView(int position, View convertView) {
            // Builds a new secondary view on each call, or none at all when the width is 0.
            return secondaryWidth == 0 ? null : view(secondaryWidth, 40);
        }

        @Override
        public DragOverlayLayout getOverlayLayout() {
            return overlay;
        }

        @Override
        public boolean canMove(int position) {
            // Position 0 is the fixed item that the drag test steers against.
            return position > 0;
        }

        @Override
        public void onItemMoved(int oldIndex, int newIndex) {
            // Stored flat as old and new index pairs, so one move from 2 to 1 reads [2, 1].
            moves.add(oldIndex);
            moves.add(newIndex);
        }

        @Override
        public void onItemRemoved(int index) {
        }

        @Override
        public int getVerticalOffset(View primary, View secondary) {
            return 0;
        }
    }

    private static AdapterGroup measured(int secondaryWidth) {
        AdapterGroup group = new AdapterGroup(RuntimeEnvironment.getApplication());
        group.setAdapter(new Items(secondaryWidth, null));
        group.measure(UNSPECIFIED, UNSPECIFIED);
        return group;
    }

    @Test
    public void threeItemsOf100WithSpacing16Give332AndASecondaryOf20Adds18() {
        // 332 = 3 x 100 + 2 x 16, matching a gap of 16 between neighbouring items; the second
        // figure is 18 more.
        assertEquals(332, measured(0).getMeasuredWidth());
        assertEquals(350, measured(20).getMeasuredWidth());
    }

    @Test
    public void noViewIsLeftOnceTheAdapterGoes() {
        AdapterGroup group = measured(20);
        // Laid out first, so the check runs on a group that has already placed its items.
        group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
        group.setAdapter(null);
        assertEquals(0, group.getChildCount());
    }

    @Test
    public void anItemDraggedOverAFixedFirstItemLandsAfterIt() {
        DragOverlayLayout overlay = new DragOverlayLayout(RuntimeEnvironment.getApplication());
        DragAdapterGroup group = new DragAdapterGroup(RuntimeEnvironment.getApplication());
        // The group sits inside the overlay before the adapter is set, and the adapter hands that
        // same overlay back through getOverlayLayout.
        overlay.addView(group);
        Items items = new Items(0, overlay);
        group.setAdapter(items);
        overlay.measure(UNSPECIFIED, UNSPECIFIED);
        overlay.layout(0, 0, overlay.getMeasuredWidth(), overlay.getMeasuredHeight());

        // The last item held over the first, fixed one: the middle one shifts right, and the
        // dragged one takes the middle slot, not the fixed item's.
        group.dragItem = (DragAdapterGroup.DragItemHolder) group.activeViews.get(2L);
        group.onDragStart();
        // The point 50, 50 lies within the first item's 100 by 100 span.
        group.onDragMove(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 0));
        group.onDragStop();
        assertEquals(List.of(2, 1), items.moves);
    }
}
