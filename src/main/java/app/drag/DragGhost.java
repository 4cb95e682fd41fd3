/*
 * Implements DragShadow by handing back the stored grab point and drawing the item's own view onto
 * the shadow canvas, so the shadow shows the view as it currently renders.
 */
package app.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * The shadow of a dragged item: its view drawn under the finger, held at the point where it was
 * grabbed.
 */
public final class DragGhost implements DragShadow
{
    private final View view;
    private final Point grabPoint;

    public DragGhost(View view, Point grabPoint) {
        this.view = view;
        this.grabPoint = grabPoint;
    }

    @Override
    public void measureShadow(Point outGrabPoint) {
        // Copied into the caller's Point, so the caller cannot change this ghost's grab point.
        outGrabPoint.set(grabPoint.x, grabPoint.y);
    }

    @Override
    public void drawShadow(Canvas canvas) {
        view.draw(canvas);
    }
}
