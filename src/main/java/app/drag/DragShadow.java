/*
 * Shadow drawn under the finger; measureShadow reports the grab point subtracted from the touch.
 */
package app.drag;

import android.graphics.Canvas;
import android.graphics.Point;

public interface DragShadow
{
    void measureShadow(Point outGrabPoint);
    void drawShadow(Canvas canvas);
}
