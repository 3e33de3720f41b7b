/*
 * A GridView that reports vertical drag direction to an optional listener while still passing
 * every touch to normal grid handling. It records the Y of the first move in a gesture. On each
 * later move more than 100 pixels away from that point, it calls onScrollToUp if the finger is
 * below it and onScrollToDown if above.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewCustom extends GridView {

    /**
     * -1 marks that no reference point is set. It is reset on down and on up, so each gesture
     * starts fresh.
     */
    private float mLastMoveY = -1;
    private static final float MIN_HEIGHT_SCROLL = 100;

    /**
     * The callback used to notify the scroll direction.
     */
    private OnScrollStateListener mOnScrollStateListener;

    public GridViewCustom(Context context) {
        super(context);
    }

    public GridViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers a callback to be invoked when the scroll state changes.
     *
     * @param onScrollStateListener The callback to be invoked.
     */
    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        this.mOnScrollStateListener = onScrollStateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMoveY = -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastMoveY = -1;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // No callback fires on the first move of a gesture, or while the finger stays within
            // 100 pixels of the reference; from Y 300, a move to 390 is ignored.
            if (mLastMoveY == -1 ||
                    Math.abs(mLastMoveY - ev.getY()) <= MIN_HEIGHT_SCROLL) {
            } else {
                // Example: with reference 300, a move to 450 gives 300 < 450 and onScrollToUp,
                // while a move to 150 gives onScrollToDown.
                if (mLastMoveY < ev.getY()) {
                    if (mOnScrollStateListener != null) {
                        mOnScrollStateListener.onScrollToUp();
                    }
                } else {
                    if (mOnScrollStateListener != null) {
                        mOnScrollStateListener.onScrollToDown();
                    }
                }
            }
            // The reference is set only once per gesture, so moves are measured from the first
            // move and callbacks repeat on every move past the threshold.
            if (mLastMoveY == -1) {
                mLastMoveY = ev.getY();
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Callback notified when the user drags the grid up or down.
     */
    public interface OnScrollStateListener {
        void onScrollToUp();
        void onScrollToDown();
    }
}
