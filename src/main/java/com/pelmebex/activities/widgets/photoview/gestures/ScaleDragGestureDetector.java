/*
 * Feeds each event first to the platform ScaleGestureDetector and then tracks the average point of
 * the fingers itself. A pinch reaches the listener as onScale, a move of that point past the slop
 * as onDrag, and a fast release as onFling. The fling velocity comes from a VelocityTracker held
 * from down until up or cancel. isScaling lets the listener tell pinch moves from plain drags.
 */
package com.pelmebex.activities.widgets.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touches into pinch scales (through Android's ScaleGestureDetector), drags of the point
 * between the fingers once it moves past the touch slop, and a fling when a drag ends fast enough.
 */
public class ScaleDragGestureDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinimumVelocity;

    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;

    public ScaleDragGestureDetector(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop for starting a drag and the minimum fling speed, both scaled to the screen by
        // ViewConfiguration.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Without a listener the pinch never starts, which also keeps onScale from running with a
        // null listener.
        return mListener != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        if (mListener == null) {
            return true;
        }
        // The drag follows the average point of the fingers still down.
        int action = ev.getActionMasked();
        // A POINTER_UP event still contains the pointer being lifted, so it is skipped to get the
        // point of the fingers that stay down.
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int pointers = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                pointers++;
            }
        }
        // If every pointer was skipped, the last point is reused.
        float x = pointers > 0 ? sumX / pointers : mLastTouchX;
        float y = pointers > 0 ? sumY / pointers : mLastTouchY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mIsDragging = false;
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger going down or up moves the average point, so the reference point is
                // reset. Example: fingers at x 100 and 300 average 200; lifting the second moves
                // the average to 100, which would otherwise count as a drag of -100.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // The slop is measured from the reference point, which is the down position
                    // until a drag starts; once past it, every move is reported and the reference
                    // follows.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Pixels per second; a drag is reported as a fling only when its faster axis
                    // reaches the minimum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        // The velocity is negated so that it points the way the content scrolls
                        // rather than the way the finger moved.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
