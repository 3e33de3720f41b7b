/*
 * Animation that resizes a view's height or width from one size to another over 500 ms by
 * rewriting its layout params on every frame.
 */
package com.pelmebex.activities.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resize width/height animation
 */
public class ResizeAnimation extends Animation {

    private View mView;
    private float mTo;
    private float mFrom;
    private boolean mVertical;

    public ResizeAnimation(View v, boolean vertical, float from, float to) {
        mView = v;
        mVertical = vertical;
        mFrom = from;
        mTo = to;
        setDuration(500);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams p = mView.getLayoutParams();
        // Linear step between the two sizes: from 100 to 300 at interpolated time 0.5 gives 200,
        // and the cast truncates to whole pixels.
        float size = (mTo - mFrom) * interpolatedTime + mFrom;
        if (mVertical) {
            p.height = (int) size;
        } else {
            p.width = (int) size;
        }
        mView.requestLayout();
    }
}
