/*
 * A ViewPager whose swiping can be switched off. While paging is disabled it neither intercepts
 * nor handles touches, which leaves them to its child views.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ZoomViewPager extends ViewPager {

    private static final String TAG = ZoomViewPager.class.getSimpleName();

    private boolean pagingEnabled = true;

    public ZoomViewPager(Context context) {
        super(context);
    }

    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPagingEnabled() {
        return this.pagingEnabled;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isPagingEnabled()){
            try {
                // An exception from the pager's own interception is logged and treated as no
                // interception, so the touch goes on to the children instead of crashing.
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                Log.e(TAG, ">> Exception en onInterceptTouchEvent!", e);
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paging is disabled leaves the event unhandled by the pager.
        return isPagingEnabled() ? super.onTouchEvent(event) : false;
    }
}
