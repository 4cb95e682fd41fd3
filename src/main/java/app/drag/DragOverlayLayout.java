/*
 * Hosts drags over its children: it watches every touch and keeps the last finger position. Once
 * startDrag is called during a touch, it draws the shadow at the finger on a full-size ShadowView
 * child, sends each move to its DragListeners and tracks which DragTarget is under the finger.
 * Lifting or cancelling the touch ends the drag, releasing the current target and telling
 * listeners and then targets. Intercepting only while dragging lets children receive touches until
 * a drag begins.
 */
package app.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DragOverlayLayout extends FrameLayout
{
    public interface DragListener
    {
        void onDragStart();
        void onDragMove(MotionEvent event);
        void onDragStop();
    }

    /**
     * Package-visible so DragAdapterGroup can add and remove itself.
     */
    List<DragListener> listeners;
    public List<DragTarget> targets;

    private DragShadow shadow;
    /**
     * True between a down and an up or cancel; startDrag refuses to begin without it.
     */
    private boolean touching = false;
    private boolean dragging = false;
    private float touchX = 0;
    private float touchY = 0;

    /**
     * The one target the finger is over, if any.
     */
    private DragTarget activeTarget;

    private ShadowView overlayView;

    public float getTouchX()
    {
        return this.touchX;
    }

    public float getTouchY()
    {
        return this.touchY;
    }

    public DragOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        listeners = new ArrayList<DragListener>();
        targets = new ArrayList<DragTarget>();

        // FrameLayout skips its own drawing by default; this turns it on.
        setWillNotDraw(false);
    }

    public DragOverlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        listeners = new ArrayList<DragListener>();
        targets = new ArrayList<DragTarget>();

        setWillNotDraw(false);
    }

    public DragOverlayLayout(Context context) {
        super(context);

        listeners = new ArrayList<DragListener>();
        targets = new ArrayList<DragTarget>();

        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The shadow view is added after the inflated children, so it draws above them.
        overlayView = new ShadowView(getContext());
        addView(overlayView);
    }

    public final void startDrag(DragShadow shadow) {
        // If no finger is down, no drag starts: no shadow is drawn, handleTouch forwards nothing,
        // and listeners and targets are not told of a start that no stop would follow.
        if (touching) {
            this.shadow = shadow;
            this.dragging = true;
        } else {
            dragging = false;
            return;
        }

        for (DragListener listener : listeners) {
            listener.onDragStart();
        }

        for (DragTarget target : targets) {
            target.handle.onDragStarted();
        }

        // Redraws so the shadow appears at the current finger position.
        overlayView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only while dragging, so the rest of the gesture goes to onTouchEvent
        // instead of the children.
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Full-size child that draws the shadow with its grab point under the finger. Example: touch
     * (300, 200) and grab point (40, 30) draw the shadow with its origin at (260, 170).
     */
    final class ShadowView extends View
    {
        Point shadowOffset;
        Point grabPoint;

        public ShadowView(Context context)
        {
            super(context);

            shadowOffset = new Point();
            grabPoint = new Point();

            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        protected final void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if (dragging && shadow != null) {
                canvas.save();
                shadow.measureShadow(grabPoint);
                canvas.translate(touchX - grabPoint.x, touchY - grabPoint.y);
                shadow.drawShadow(canvas);
                canvas.restore();
            }
        }
    }

    private boolean handleTouch(MotionEvent event) {
        // Pointer-down and pointer-up actions of extra fingers match none of these cases and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                touching = true;

                if (dragging) {
                    overlayView.invalidate();
                    for (DragListener listener : listeners) {
                        listener.onDragMove(event);
                    }

                    // Leaving the pressed target cancels it; another target can be pressed from
                    // the next move on.
                    if (activeTarget != null) {
                        if (!hitTest(activeTarget, (int) touchX, (int) touchY)) {
                            activeTarget.handle.onCancel();
                            activeTarget = null;
                        }
                    } else {
                        for (DragTarget target : targets) {
                            if (hitTest(target, (int) touchX, (int) touchY)) {
                                activeTarget = target;
                                activeTarget.handle.onPress();
                                break;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touching = false;

                if (this.dragging) {
                    // Cleared before the callbacks so a listener sees the drag as over.
                    this.dragging = false;

                    if (activeTarget != null) {
                        activeTarget.handle.onRelease();
                        activeTarget = null;
                    }

                    for (DragListener listener : listeners) {
                        listener.onDragStop();
                    }

                    for (DragTarget target : targets) {
                        target.handle.onDragEnded();
                    }

                    overlayView.invalidate();
                }
                break;
        }

        // Keeps claiming the stream while a drag runs; after the up, false.
        return dragging;
    }

    /**
     * Maps the target's bounds into this layout's coordinates, adds the target's own translation,
     * and tests the point.
     */
    private boolean hitTest(DragTarget target, int x, int y) {
        View view = target.view;
        Rect boundingBox = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(target.view, boundingBox);
        boundingBox.offset((int)view.getTranslationX(), (int)view.getTranslationY());
        return boundingBox.contains(x, y);
    }
}
