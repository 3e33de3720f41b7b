/*
 * Makes an ImageView zoomable and pannable by handing all of that work to a PhotoViewAttacher
 * created in the constructor. The scale type is fixed to MATRIX so that the matrix the attacher
 * sets is the one drawn. Every change of drawable or size makes the attacher fit the image again,
 * which drops any zoom.
 */
package com.pelmebex.activities.widgets.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed with a pinch or a double tap and panned; the work is done by
 * its PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        // The view has no size yet at this point, so the fit takes effect only once onSizeChanged
        // calls update again.
        mAttacher.update();
    }

    public void setMaxScale(float maxScale) {
        mAttacher.setMaxScale(maxScale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setOnZoomImageViewListener(PhotoViewAttacher.OnZoomImageViewListener listener) {
        mAttacher.setOnZoomImageViewListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the attacher exists.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.update();
    }
}
