/*
 * A contract for detectors that take touch events, report gestures to one listener and say whether
 * scaling is in progress.
 */
package com.pelmebex.activities.widgets.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
