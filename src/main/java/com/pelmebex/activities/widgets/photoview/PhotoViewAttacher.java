/*
 * Owns the image matrix of one ImageView and builds it from two parts: a base matrix that fits the
 * drawable and a supplementary matrix that holds zoom and pan. Touches go to a
 * ScaleDragGestureDetector, which calls back onScale, onDrag and onFling, and to a platform
 * GestureDetector for single and double taps. Every change to the supplementary matrix ends in
 * checkAndDisplayMatrix, which clamps the image to the view, records which vertical edge has been
 * reached for onDrag, and pushes the combined matrix to the view. Flings run as a Runnable posted
 * on each animation frame.
 */
package com.pelmebex.activities.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.pelmebex.activities.widgets.photoview.gestures.OnGestureListener;
import com.pelmebex.activities.widgets.photoview.gestures.ScaleDragGestureDetector;

/**
 * Gives an ImageView pinch zoom, double-tap zoom, panning with fling and tap callbacks. The image
 * is fitted and centred (scale 1) and the zoom is applied on top of that through the image matrix.
 * While zoomed, the parents may not take the touches, except when the image is dragged further
 * past its top or bottom edge, so a vertical pager can still change page.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    private static final float DEFAULT_MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_TOP = 0;
    private static final int EDGE_BOTTOM = 1;
    /**
     * Which vertical edges of the image lie on the view's edges; EDGE_BOTH also covers an image no
     * taller than the view.
     */
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final com.pelmebex.activities.widgets.photoview.gestures.GestureDetector mScaleDragDetector;
    private final GestureDetector mTapDetector;
    private final OverScroller mScroller;

    /**
     * Fits the drawable in the view.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the base matrix.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Base matrix followed by the supplementary matrix, refreshed by getDisplayRect and handed to
     * setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * The same rect is reused for every display rect, so a returned rect is valid only until the
     * next getDisplayRect call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private float mMaxScale = DEFAULT_MAX_SCALE;
    /**
     * Set by checkAndDisplayMatrix and read by onDrag; it starts as EDGE_BOTH, so parents may
     * intercept over an unzoomed image.
     */
    private int mVerticalEdge = EDGE_BOTH;
    /**
     * Fling position as a scroll value, that is, minus the image's left and top; the runnable
     * moves the image by the change in this value each frame.
     */
    private int mFlingCurrentX;
    private int mFlingCurrentY;

    private OnViewTapListener mViewTapListener;
    private OnZoomImageViewListener mZoomImageViewListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Told the scale after every zoom change, 1 being the fitted image, with the focus point.
     */
    public interface OnZoomImageViewListener {
        void onZoom(float percent, float x, float y);
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // A growing scroll value moves the image left or up, hence old minus new;
                // checkAndDisplayMatrix then clamps any rounding past the edges.
                mSuppMatrix.postTranslate(mFlingCurrentX - newX, mFlingCurrentY - newY);
                checkAndDisplayMatrix();
                mFlingCurrentX = newX;
                mFlingCurrentY = newY;
                // Reposts itself until the scroller finishes; forceFinished on a new touch ends
                // the loop at the next frame.
                mImageView.postOnAnimation(this);
            }
        }
    };

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mScroller = new OverScroller(imageView.getContext());
        mScaleDragDetector = new ScaleDragGestureDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zooms in on the tapped point, or back to the fitted image when zoomed.
                float scale = getScale();
                // At scale 1 with the default maximum this targets 2; at any scale above 1 it
                // targets 1, which onScale turns into a reset. The ratio passed is relative to the
                // current scale.
                float target = scale > 1f ? 1f : Math.min(DOUBLE_TAP_SCALE, mMaxScale);
                onScale(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnZoomImageViewListener(OnZoomImageViewListener listener) {
        mZoomImageViewListener = listener;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // The length of the first column is the scale even for a rotated matrix; it is 1 for the
        // fitted image because only the supplementary matrix is read.
        return (float) Math.hypot(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Fits the current drawable in the view again and drops the zoom; called when either changes.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // Without a drawable that has a real size, or before the view is laid out, the base matrix
        // stays the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER keeps the aspect ratio. Example: a 2000 by 1000 drawable in a 1000 by 1000
            // view is halved to 1000 by 500 and moved down by 250.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // The parent is blocked for the whole gesture from the start; onDrag may lift the
                // block later.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops a running fling where it is.
            mScroller.forceFinished(true);
        }
        mScaleDragDetector.onTouchEvent(ev);
        // Both detectors see every event, so a drag and a tap can be recognised in the same
        // stream; returning true keeps the stream coming to this listener.
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        if (parent != null && !mScaleDragDetector.isScaling()) {
            // Parents may take the gesture in three cases: the image is no taller than the view;
            // it rests on its top edge and the finger moves down by at least a pixel; or it rests
            // on its bottom edge and the finger moves up. During a pinch the earlier request
            // stands.
            boolean atEdge = mVerticalEdge == EDGE_BOTH
                    || (mVerticalEdge == EDGE_TOP && dy >= 1f)
                    || (mVerticalEdge == EDGE_BOTTOM && dy <= -1f);
            parent.requestDisallowInterceptTouchEvent(!atEdge);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        // The image's current offset as a scroll value; for example, 300 when its left edge is 300
        // px left of the view.
        mFlingCurrentX = Math.round(-rect.left);
        mFlingCurrentY = Math.round(-rect.top);
        // The range runs from the image's left edge to its right edge at the view's side. On an
        // axis where the image fits in the view, min and max both equal the start, so that axis
        // does not move.
        int maxX = viewWidth < rect.width() ? Math.round(rect.width() - viewWidth) : mFlingCurrentX;
        int minX = viewWidth < rect.width() ? 0 : mFlingCurrentX;
        int maxY = viewHeight < rect.height() ? Math.round(rect.height() - viewHeight) : mFlingCurrentY;
        int minY = viewHeight < rect.height() ? 0 : mFlingCurrentY;
        // Nothing is started when neither axis can move.
        if (minX != maxX || minY != maxY) {
            mScroller.fling(mFlingCurrentX, mFlingCurrentY, Math.round(velocityX), Math.round(velocityY),
                    minX, maxX, minY, maxY, 0, 0);
            mImageView.postOnAnimation(mFlingRunnable);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The zoom is kept between the fitted image and the maximum scale.
        float scale = getScale();
        // Example: at 2.8 with a factor of 1.2, the product 3.36 is cut to the default 3, and the
        // matrix is scaled by 3 / 2.8 about the focus.
        float target = Math.max(1f, Math.min(scale * scaleFactor, mMaxScale));
        // At a limit, with the pinch pushing further, the target equals the scale, so neither the
        // matrix nor the listener changes.
        if (target != scale) {
            // Back at the fitted image the zoom is dropped whole, so the scale is exactly 1.
            if (target == 1f) {
                mSuppMatrix.reset();
            } else {
                mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
            }
            checkAndDisplayMatrix();
            if (mZoomImageViewListener != null) {
                // The listener gets the scale read back from the matrix after the clamp and the
                // re-centring.
                mZoomImageViewListener.onZoom(getScale(), focusX, focusY);
            }
        }
    }

    private int getImageViewWidth() {
        // Content size inside the padding; both the fit and the clamping use it.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The base matrix comes first, so the user zoom acts in view coordinates on the already
        // fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the image covering the view where it is larger than the view, and centred where it
     * is smaller, then shows it.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            float deltaX = 0;
            float deltaY = 0;
            // The checks use >= and <= so that an image resting exactly on an edge, as it does
            // after a clamp, is recorded at that edge. Example: a 600 px tall image with its top
            // at 100 in a 1000 px view is moved down by 100, to a top of 200.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
                mVerticalEdge = EDGE_BOTH;
            } else if (rect.top >= 0) {
                deltaY = -rect.top;
                mVerticalEdge = EDGE_TOP;
            } else if (rect.bottom <= viewHeight) {
                deltaY = viewHeight - rect.bottom;
                mVerticalEdge = EDGE_BOTTOM;
            } else {
                // Neither edge is reached, so onDrag keeps the parents out.
                mVerticalEdge = EDGE_NONE;
            }
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            mSuppMatrix.postTranslate(deltaX, deltaY);
            // Called again only to rebuild mDrawMatrix with the correction; without it the view
            // would get the uncorrected matrix.
            getDisplayRect();
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
