/*
 * Adds long-press drag reordering to the horizontal row, driven by a DragOverlayLayout. A long
 * press on a tagged view finds the item's holder through its id tag and asks the overlay to start
 * a drag; the overlay then calls onDragStart, onDragMove for each finger move and onDragStop on
 * release. While dragging, draggable items are translated one slot left, right or home depending
 * on where the finger is against their centers, the dragged item takes the free slot, and the
 * parent HorizontalScrollView scrolls by itself near its edges. On stop the adapter is told to
 * move the item to its slot, and notifyDataSetChanged lets the base layout slide everything into
 * place. A DragItemAdapter must be set before items are bound.
 */
package app.drag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;

public class DragAdapterGroup extends AdapterGroup
    implements View.OnLongClickListener, DragOverlayLayout.DragListener {

    /**
     * Holder of the item being dragged, set on long press and read by every drag callback.
     */
    public DragItemHolder dragItem;
    public DragGhost dragShadow;
    private DragDropListener dragDropListener;

    private DragItemAdapter dragAdapter;
    private DragOverlayLayout overlay;

    /**
     * When set, onDragStop resets the dragged item through the adapter instead of moving it.
     */
    private boolean dragHidden = false;
    private boolean dragEnabled = true;

    private HorizontalScrollView scrollView;
    /**
     * Fling velocity for auto-scroll; the sign is the direction and 0 ends the scroll loop.
     */
    private int scrollVelocity;
    private static Handler handler = new Handler();
    /**
     * Flings the scroll view every 50 ms until the velocity drops to 0, either at an edge or when
     * the finger leaves the edge zones.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public final void run() {
            stopScrollAtEdges();
            if (scrollVelocity != 0) {
                scrollView.fling(scrollVelocity);
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Zeroes the velocity when scrolling left at scrollX 0 or right at the far end, which is this
     * group's width less the viewport. Example: width 1000 and viewport 400 stop at 600.
     */
    private void stopScrollAtEdges() {
        if (scrollVelocity < 0 && scrollView.getScrollX() == 0) {
            scrollVelocity = 0;
        } else if (scrollVelocity > 0 &&
            scrollView.getScrollX() >= getWidth() - scrollView.getWidth()) {
            scrollVelocity = 0;
        }
    }

    public DragAdapterGroup(Context context) {
        super(context);
    }

    public DragAdapterGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAdapterGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final ItemHolder newItemHolder() {
        return new DragItemHolder();
    }

    @Override
    public final void bindItemViews(ItemHolder item, int position) {
        super.bindItemViews(item, position);
        DragItemHolder holder = (DragItemHolder) item;
        holder.draggable = dragAdapter.isDraggable(position);
    }

    /**
     * Walks the view tree: a clickable view without its own long-click handling gets this listener
     * and is not descended; other view groups are searched for such children.
     */
    public void addLongClickListenerToView(View view) {
        if (view.isClickable() && !view.isLongClickable()) {
            view.setOnLongClickListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                addLongClickListenerToView(group.getChildAt(i));
            }
        }
    }

    /**
     * Stores the item id under tag key -1 on every long-clickable view in the tree, and
     * onLongClick reads it back. bindItemViews runs onItemAdded before onItemBound, so listeners
     * set on first add are in place when tagging runs, and each rebind retags with the current id.
     */
    private void tagItemIds(View view, long itemId) {
        if (view.isLongClickable()) {
            view.setTag(-1, itemId);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                tagItemIds(group.getChildAt(i), itemId);
            }
        }
    }

    @Override
    public final void onItemAdded(View view, int position) {
        super.onItemAdded(view, position);

        if (dragAdapter.isDraggable(position)) {
            // The item root gets the listener too, so a long press anywhere on it can start a
            // drag.
            view.setOnLongClickListener(this);
            addLongClickListenerToView(view);
        }
    }

    @Override
    public final void onItemBound(View view, int position) {
        tagItemIds(view, dragAdapter.getItemId(position));
    }

    @Override
    public boolean onLongClick(View view) {
        if (!dragEnabled) return false;

        long itemId = (Long) view.getTag(-1);
        dragItem = (DragItemHolder) activeViews.get(itemId);

        // The overlay's last touch point, converted into the primary view's coordinates, becomes
        // the grab point for the shadow; only left and top of the Rect are used.
        Rect touchPos = new Rect((int) overlay.getTouchX(), (int) overlay.getTouchY(), 0, 0);
        overlay.offsetRectIntoDescendantCoords(dragItem.primaryView, touchPos);
        touchPos.left -= dragItem.primaryView.getTranslationX();

        dragShadow = new DragGhost(this.dragItem.primaryView, new Point(touchPos.left, touchPos.top));
        // While a finger is down, the overlay calls onDragStart back on every listener, this group
        // included.
        overlay.startDrag(dragShadow);

        // The long press is consumed even when the overlay starts no drag because no finger is
        // down.
        return true;
    }

    @Override
    public void setAdapter(PairedViewAdapter adapter) {
        // The base call clears all views and registers the observer; then this group moves its
        // drag listener from the old overlay to the one the new adapter supplies, when that
        // adapter is a DragItemAdapter.
        super.setAdapter(adapter);

        if (overlay != null)
            overlay.listeners.remove(this);
        if (adapter instanceof DragItemAdapter) {
            this.dragAdapter = (DragItemAdapter) adapter;
            overlay = dragAdapter.getOverlay();
            overlay.listeners.add(this);
        }
    }

    /**
     * Animates the dragged view down by its own height to hide it, or back up; dragItem must be
     * set.
     */
    public final void setDragHidden(boolean value) {
        dragHidden = value;
        if (dragHidden) {
            dragItem.primaryView.animate().translationY(dragItem.primaryView.getHeight());
        } else {
            dragItem.primaryView.animate().translationY(0);
        }
    }

    @Override
    public final void onDragMove(MotionEvent event) {
        // Finger position in this group's coordinates, for comparison with item centers.
        Rect touchPos = new Rect((int) event.getX(), (int) event.getY(), 0, 0);
        overlay.offsetRectIntoDescendantCoords(this, touchPos);

        // Items before the dragged one step right once the finger is left of their center, items
        // after step left once it is right of it, and each returns home otherwise. Example:
        // dragging the item at position 1 to x 450, past item 3 centered at 400, moves item 3 to
        // slot 2.
        for (ItemHolder item : activeViews.values()) {
            DragItemHolder holder = (DragItemHolder) item;
            if (holder.draggable) {
                float centerX = (holder.primaryView.getX() + (holder.primaryView.getMeasuredWidth() / 2));
                if (holder.position < this.dragItem.position) {
                    if (touchPos.left > centerX) {
                        // put it in the hole
                        shiftItem(holder, 0);
                    } else {
                        // move right
                        shiftItem(holder, 1);
                    }
                } else if (holder.position > this.dragItem.position) {
                    if (touchPos.left > centerX) {
                        // move left
                        shiftItem(holder, -1);
                    } else {
                        // put it in the hole
                        shiftItem(holder, 0);
                    }
                }
            }
        }

        // put this boy in the hole
        shiftItem(dragItem, findFreeSlot() - dragItem.position);

        if (scrollView != null) {
            // Touch x as a fraction of the scroll view width; the outer fifth on each side
            // scrolls, faster nearer the edge. Example: x 40 in a 400-wide view gives 0.1 and a
            // velocity of (0.1 - 0.2) * 3000 = -300.
            float scrollZone = event.getX() / scrollView.getWidth();
            if (scrollZone < 0.2F || scrollZone > 0.8F) {
                boolean wasIdle = scrollVelocity == 0;
                if (scrollZone < 0.2F) {
                    scrollVelocity = (int)((scrollZone - 0.2F) * 3000);
                } else {
                    scrollVelocity = (int)((scrollZone - 0.8F) * 3000);
                }
                stopScrollAtEdges();
                // The runnable is posted only when going from idle to moving, so one scroll loop
                // runs at a time.
                if (wasIdle && scrollVelocity != 0)
                    handler.postDelayed(scrollRunnable, 50);
            } else {
                // Back in the middle, velocity 0 makes the running loop stop on its next tick.
                scrollVelocity = 0;
            }
        }
    }

    /**
     * Returns the lowest slot from 0 to the item count minus one that no holder but the dragged
     * one claims, or -1 if all are claimed.
     */
    private int findFreeSlot() {
        for (int i = 0; i < activeViews.values().size(); ++i) {
            boolean slotUsed = false;
            for (ItemHolder item : activeViews.values()) {
                if (item != this.dragItem && i == item.slot) {
                    slotUsed = true;
                    break;
                }
            }
            if (!slotUsed)
                return i;
        }
        return -1;
    }

    /**
     * Sets the holder's slot to position + direction and animates it there by translation;
     * skipping an unchanged slot keeps repeated move events from restarting the animation. The
     * stride is this item's width plus spacing, so width 100 and spacing 16 with direction -1 put
     * it at homeX - 116. The secondary view jumps there without animation.
     */
    private void shiftItem(DragItemHolder holder, int direction) {
        if (holder.slot == holder.position + direction)
            return;
        holder.slot = holder.position + direction;

        holder.primaryView.animate().translationX(holder.homeX + (holder.primaryView.getMeasuredWidth() + itemSpacing) * direction);
        if(holder.secondaryView != null)
            holder.secondaryView.setTranslationX(holder.secondaryHomeX + (holder.primaryView.getMeasuredWidth() + itemSpacing) * direction);
    }

    @Override
    public final void onDragStart() {
        this.dragItem.primaryView.animate().alpha(0.5F);

        for (ItemHolder item : activeViews.values()) {
            DragItemHolder holder = (DragItemHolder) item;
            // Every item, fixed ones included, starts in its own slot, so a drop with no move
            // leaves the item where it is and a fixed item's slot is never free.
            holder.slot = holder.position;
            if (!holder.draggable)
                continue;

            // Shifts are measured from the translation held at drag start.
            holder.homeX = holder.primaryView.getTranslationX();
            if (holder.secondaryView != null) {
                // Secondary views fade out while items move and fade back in on stop.
                holder.secondaryView.animate().alpha(0);
                holder.secondaryHomeX = holder.secondaryView.getTranslationX();
            }
            holder.primaryView.animate().scaleX(0.8F).scaleY(0.8F).setInterpolator(new AccelerateDecelerateInterpolator());
        }

        if (dragDropListener != null)
            dragDropListener.onDragStarted();
    }

    @Override
    public final void onDragStop() {
        // Ends any auto-scroll loop at its next tick.
        scrollVelocity = 0;

        if (this.dragHidden) {
            dragAdapter.resetItem(this.dragItem.position);
            this.dragItem.primaryView.setAlpha(1.0F);
            this.dragHidden = false;
        } else {
            this.dragItem.primaryView.animate().alpha(1.0F);
            // Moves the item from its original position to its final slot; with no move the slot
            // equals the position.
            dragAdapter.moveItem(this.dragItem.position, this.dragItem.slot);
        }

        for (ItemHolder item : activeViews.values()) {
            DragItemHolder holder = (DragItemHolder) item;
            if (!holder.draggable)
                continue;

            if(holder.secondaryView != null) {
                holder.secondaryView.animate().alpha(1);
            }
            holder.primaryView.animate().scaleX(1).scaleY(1);
        }

        if (dragDropListener != null)
            dragDropListener.onDragEnded();

        // The observer then rebinds and lays out; onLayout slides each view from its translated
        // spot to its new place and clears the translation.
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * draggable is refreshed on each bind; homeX and secondaryHomeX are the translations captured
     * at drag start.
     */
    public final class DragItemHolder extends AdapterGroup.ItemHolder
    {
        boolean draggable;
        float homeX;
        float secondaryHomeX;
    }

    public void setParentScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
        // The row is at least as wide as the scroll viewport; getMinimumWidth below reads the
        // viewport width live.
        setMinimumWidth(scrollView.getMeasuredWidth());
    }

    public void setDragDropListener(DragDropListener dragDropListener) {
        this.dragDropListener = dragDropListener;
    }

    /**
     * When off, long presses are not consumed and start no drag.
     */
    public void setDragDropEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public int getMinimumWidth() {
        if (scrollView == null)
            return super.getMinimumWidth();

        return scrollView.getMeasuredWidth();
    }
}
