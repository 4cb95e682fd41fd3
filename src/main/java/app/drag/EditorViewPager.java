/*
 * Adds two switches to ViewPager, both off by default so it behaves as usual. transparentTouch is
 * checked first, in dispatchTouchEvent; pagingEnabled is checked in both intercept and touch
 * handling.
 */
package app.drag;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The set editor's pager. With transparent touch it takes no touches, so they reach the views
 * below; with paging disabled it stays on its page.
 */
public class EditorViewPager extends ViewPager
{
    private boolean transparentTouch;
    private boolean pagingEnabled = true;

    public EditorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransparentTouch(boolean transparentTouch) {
        this.transparentTouch = transparentTouch;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without dispatching tells the parent that nothing handled the event, so
        // it goes on to the views behind the pager. Neither the pager nor its pages see it.
        return !transparentTouch && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off, swipes are not intercepted, so views on the page still receive their
        // touches.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, touches that reach the pager itself are refused, so no drag can change
        // the page.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
