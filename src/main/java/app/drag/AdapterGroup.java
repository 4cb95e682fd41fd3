/*
 * Lays adapter items out in a single horizontal row, each as a primary view with an optional
 * secondary view centered in the gap after it. Holders are kept in activeViews under the adapter's
 * stable item ids. onMeasure and onLayout obtain a holder for each id not yet active, reusing one
 * from the recycle list for its view type or making a new one, and bind it through the adapter.
 * When the data set changes, the observer rebinds holders whose ids survive, parks the others in
 * the recycle lists and requests a layout, where moved items slide from where they were drawn and
 * new ones fade in. setAdapter must run first, because it builds the recycle lists that
 * obtainItemHolder indexes by view type.
 */
package app.drag;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterGroup extends ViewGroup {

    /**
     * Binds one adapter item, by stable id, to its views. position is -1 until onLayout places the
     * holder, so onLayout can tell a fresh or reused holder, which fades in, from one that should
     * slide. slot is left to subclasses and starts at -1.
     */
    public class ItemHolder {
        protected ItemHolder() {}
        public int position = -1;
        View primaryView;
        View secondaryView;
        int viewType;

        int slot = -1;
    }

    private PairedViewAdapter adapter;
    private boolean animateLayout = true;

    /**
     * Row width from the last onMeasure, padding included, before the minimum width and the
     * measure spec are applied.
     */
    public int contentWidth;

    /**
     * One list per adapter view type, indexed by type; parked holders stay children of this group,
     * hidden until reused.
     */
    private ArrayList<ArrayList<ItemHolder>> recycledViews = new ArrayList<ArrayList<ItemHolder>>();
    /**
     * Holders for the items now shown, keyed by adapter item id.
     */
    protected Map<Long, ItemHolder> activeViews = new HashMap<Long, ItemHolder>();
    /**
     * Spare map that onChanged fills and then swaps with activeViews, so each change reuses the
     * same two maps.
     */
    private Map<Long, ItemHolder> newViews = new HashMap<Long, ItemHolder>();

    /**
     * Gap in pixels between neighbouring primary views; each secondary view is centered in the gap
     * after its primary.
     */
    protected int itemSpacing;

    public AdapterGroup(Context context) {
        super(context);

        // 8dp converted to pixels and truncated; at density 2.0 this is 16.
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
    }

    public AdapterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
    }

    public AdapterGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // All items share the top padding as their top edge; x moves right by each primary width
        // plus itemSpacing.
        int x = getPaddingLeft();
        int y = getPaddingTop();

        if (this.adapter != null) {
            int itemCount = this.adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                long itemId = this.adapter.getItemId(i);
                ItemHolder item = activeViews.get(itemId);

                // Obtains, binds and registers a holder for an id with no active holder.
                if (item == null)
                    item = obtainItemHolder(i, itemId);

                int height = item.primaryView.getMeasuredHeight();
                int width = item.primaryView.getMeasuredWidth();

                if (item.position == -1) {
                    // newly added item
                    item.primaryView.layout(x,
                            y,
                            x + width,
                            y + height);

                    // Clears any translation so the view fades in from transparent at its new
                    // slot.
                    if (animateLayout) {
                        item.primaryView.setTranslationX(0);
                        item.primaryView.setTranslationY(0);
                        item.primaryView.setAlpha(0f);
                        item.primaryView.animate().alpha(1f);
                    }
                } else {
                    // adjusting existing item
                    int priorX = (int) item.primaryView.getX();
                    // getX and getY include translation, so these hold where the view is drawn
                    // now, read before layout moves its left and top.
                    int priorY = (int) item.primaryView.getY();

                    item.primaryView.layout(x,
                            y,
                            x + width,
                            y + height);

                    if (animateLayout) {
                        // setX keeps the view drawn at its old spot by offsetting translation,
                        // which then animates to zero. Example: drawn at 100 with a new left of
                        // 250 gives translationX -150, so the view slides 150 pixels right.
                        item.primaryView.setX(priorX);
                        item.primaryView.setY(priorY);
                        item.primaryView.animate().translationX(0).translationY(0);
                    } else {
                        // Without animation the view jumps to its slot, dropping any translation
                        // left over from a drag.
                        item.primaryView.setTranslationX(0);
                        item.primaryView.setTranslationY(0);
                    }
                }
                // Recorded after placing, so the next layout slides this item instead of fading
                // it, and drag code compares against it.
                item.position = i;

                if (item.secondaryView != null) {
                    // These fields hold only the secondary size of the item being placed; they are
                    // read just below.
                    this.secondaryHeight = item.secondaryView.getMeasuredHeight();
                    this.secondaryWidth = item.secondaryView.getMeasuredWidth();

                    // Drag shifts move the secondary by translation; clearing it puts the view
                    // back on its computed spot.
                    item.secondaryView.setTranslationX(0);
                    int secondaryY = this.adapter.getVerticalCenterOffset(item.primaryView, item.secondaryView) + y;
                    // Centers the secondary on the gap's midpoint, x + width + itemSpacing / 2.
                    // Example: x 0, width 100, spacing 16 and secondary width 20 give left 98 and
                    // right 118.
                    int secondaryX = x + width + (itemSpacing / 2 - this.secondaryWidth / 2);

                    item.secondaryView.layout(secondaryX,
                            secondaryY,
                            x + width + itemSpacing / 2 + this.secondaryWidth / 2,
                            secondaryY + this.secondaryHeight);
                }

                x += width + itemSpacing;
            }
        }

        // Secondary views sit in the gap between two primaries; moving them to the end of the
        // child order draws them above both.
        for (ItemHolder item : activeViews.values()) {
            if (item.secondaryView != null) {
                item.secondaryView.bringToFront();
            }
        }

        // put leftovers off-screen
        right = getMeasuredWidth();
        // Measured size is used rather than the right and bottom arguments, which are in the
        // parent's coordinates, while children are placed in this group's own.
        bottom = getMeasuredHeight();
        // Recycled holders collapse to zero size at the bottom-right corner. They stay in their
        // lists until a later item of their type reuses them.
        for (ArrayList<ItemHolder> views : recycledViews) {
            for (ItemHolder item : views) {
                item.primaryView.layout(right, bottom, right, bottom);
                if (item.secondaryView != null) {
                    item.secondaryView.layout(right, bottom, right, bottom);
                }
            }
        }
    }

    private int secondaryHeight;
    private int secondaryWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // totalWidth adds each primary width plus one itemSpacing; secondary views add no width
        // except after the last item.
        int maxHeight = 0, totalWidth = 0;
        ItemHolder lastItem = null;

        if (this.adapter != null) {
            int itemCount = this.adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                long itemId = adapter.getItemId(i);
                ItemHolder item = activeViews.get(itemId);
                if (item == null)
                    item = obtainItemHolder(i, itemId);

                // Children are measured against this group's own specs, less its padding.
                measureChild(item.primaryView, widthMeasureSpec, heightMeasureSpec);
                if (item.secondaryView != null)
                    measureChild(item.secondaryView, widthMeasureSpec, heightMeasureSpec);

                // Height comes from the tallest primary only.
                maxHeight = Math.max(maxHeight, item.primaryView.getMeasuredHeight());
                totalWidth += item.primaryView.getMeasuredWidth() + itemSpacing;

                lastItem = item;
            }
        }

        // Drops the spacing after the last item. Example: widths 100 and 120 with spacing 16 sum
        // to 100 + 16 + 120 + 16 = 252, less 16 is 236.
        totalWidth = totalWidth - itemSpacing;
        if (lastItem != null && lastItem.secondaryView != null) {
            // Leaves room for the last secondary, which onLayout lets reach half the spacing plus
            // half its width past the last primary. Example: spacing 16 and secondary width 20 add
            // 18.
            totalWidth += (itemSpacing + lastItem.secondaryView.getMeasuredWidth()) / 2;
        }

        totalWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // contentWidth keeps the content size even when the minimum width or the spec changes the
        // measured width.
        contentWidth = totalWidth;
        // resolveSize takes the spec's size when EXACTLY, caps at it when AT_MOST, and keeps the
        // wanted size when UNSPECIFIED.
        setMeasuredDimension(resolveSize(Math.max(contentWidth, getMinimumWidth()), widthMeasureSpec),
                 resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    public int getMinimumWidth() {
        // View.getMinimumWidth exists only from API 16; earlier platforms report no minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return super.getMinimumWidth();
        else
            return 0;
    }

    /**
     * Returns a bound holder for the item at position and registers it under itemId, reusing the
     * first parked holder of the item's view type when one is free.
     */
    private ItemHolder obtainItemHolder(int position, long itemId) {

        ItemHolder item;
        int type = adapter.getItemViewType(position);
        // getItemViewType must return an index below the adapter's getViewTypeCount, the number of
        // lists setAdapter built.
        if (this.recycledViews.get(type).size() > 0) {
            item = this.recycledViews.get(type).remove(0);
            // Parked holders were set GONE when recycled, so they are made visible again.
            item.primaryView.setVisibility(View.VISIBLE);
            if (item.secondaryView != null)
                item.secondaryView.setVisibility(View.VISIBLE);
            // Reset so onLayout fades it in at its new slot instead of sliding it from its parked
            // corner.
            item.position = -1;
        } else {
            item = newItemHolder();
        }
        item.viewType = type;

        bindItemViews(item, position);

        activeViews.put(itemId, item);
        return item;
    }

    /**
     * Asks the adapter for both views of an item, passing the holder's current views for reuse. A
     * view the adapter replaces is removed; a view with no parent is added, and onItemAdded runs
     * only then, while onItemBound runs on every bind. A null secondary view means the item has
     * none.
     */
    public void bindItemViews(ItemHolder item, int position) {
        View tempView = this.adapter.getView(position, item.primaryView, this);
        if (item.primaryView != null && tempView != item.primaryView) {
            removeView(item.primaryView);
        }

        // A reused convertView is already a child, so it is not added twice.
        if (tempView.getParent() == null) {
            addView(tempView);
            onItemAdded(tempView, position);
        }

        onItemBound(tempView, position);
        item.primaryView = tempView;

        tempView = adapter.getSecondaryView(position, item.secondaryView);
        if (item.secondaryView != null && tempView != item.secondaryView) {
            removeView(item.secondaryView);
        }

        if (tempView != null && tempView.getParent() == null)
            addView(tempView);

        item.secondaryView = tempView;
    }

    /**
     * Hooks for subclasses: onItemAdded when a primary view first joins this group, onItemBound
     * after each bind of a primary view.
     */
    public void onItemAdded(View view, int position) { }
    public void onItemBound(View view, int position) { }

    /**
     * Stops observing the old adapter, removes every current and recycled view and builds one
     * recycle list per view type of the new adapter.
     */
    public void setAdapter(PairedViewAdapter adapter) {
        // Moving the observer keeps the old adapter's change notifications from reaching this
        // group.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(dataObserver);

        for (ArrayList<ItemHolder> views : recycledViews) {
            for (ItemHolder item : views) {
                removeView(item.primaryView);
                removeView(item.secondaryView);
            }
            views.clear();
        }
        recycledViews.clear();

        for (ItemHolder item : activeViews.values()) {
            removeView(item.primaryView);
            removeView(item.secondaryView);
        }
        activeViews.clear();

        if (this.adapter != null) {
            recycledViews = new ArrayList<ArrayList<ItemHolder>>();
            // One empty recycle list per view type of the new adapter; with a null adapter none
            // are built.
            for (int i = 0; i < this.adapter.getViewTypeCount(); ++i)
                recycledViews.add(new ArrayList<ItemHolder>());
        }

        requestLayout();
    }

    /**
     * Factory for holders; obtainItemHolder calls it when no parked holder fits, and subclasses
     * override it to keep extra per-item state.
     */
    protected ItemHolder newItemHolder() {
        return new ItemHolder();
    }

    /**
     * Reconciles holders with the adapter's current ids, keyed by id so an item that moved keeps
     * its views.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public final void onChanged() {

            // Stays false when every surviving id kept its position and none came or went, so a
            // pure content change rebinds without a layout.
            boolean needsRelayout = false;

            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; ++i) {
                long itemId = adapter.getItemId(i);

                // Removing as it goes leaves in activeViews only the ids the adapter no longer
                // has.
                ItemHolder item = activeViews.remove(itemId);
                if (item != null) {
                    newViews.put(itemId, item);
                    if (item.position != i) {
                        needsRelayout = true;
                    }
                    // position keeps its old value until onLayout places the item.
                    bindItemViews(item, i);
                } else {
                    // A new id gets its holder during the next measure or layout pass.
                    needsRelayout = true;
                }
            }

            // Leftover ids: views hidden, translation cleared, and the holder parked in the
            // recycle list for its view type.
            for (Long itemId : activeViews.keySet()) {
                ItemHolder item = activeViews.get(itemId);
                item.primaryView.setVisibility(View.GONE);
                item.primaryView.setTranslationX(0);
                item.primaryView.setTranslationY(0);
                if (item.secondaryView != null) {
                    item.secondaryView.setVisibility(View.GONE);
                    item.secondaryView.setTranslationX(0);
                    item.secondaryView.setTranslationY(0);
                }
                item.position = -1;
                needsRelayout = true;
                recycledViews.get(item.viewType).add(item);
            }

            activeViews.clear();

            // Swap so activeViews holds the survivors and newViews becomes the emptied map for the
            // next change.
            Map<Long, ItemHolder> tempViews = activeViews;
            activeViews = newViews;
            newViews = tempViews;

            if (needsRelayout) {
                requestLayout();
            }
        }

        @Override
        public final void onInvalidated() {
            // An invalidated adapter is dropped entirely: all views are removed and the observer
            // is unregistered.
            setAdapter(null);
        }
    };

    /**
     * Looks up a view by item id among the shown items; null for an id with no active holder.
     */
    public final View getPrimaryView(long itemId) {
        ItemHolder item = this.activeViews.get(itemId);
        if (item == null)
            return null;

        return item.primaryView;
    }

    public final View getSecondaryView(long itemId) {
        ItemHolder item = this.activeViews.get(itemId);
        if (item == null)
            return null;

        return item.secondaryView;
    }
}
