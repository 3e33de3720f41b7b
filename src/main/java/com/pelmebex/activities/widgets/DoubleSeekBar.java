/*
 * Draws a two-thumb range bar and turns touches into whole values. valueToX and its inverse
 * xToValue map values to x positions along a bar inset by one thumb radius on each side, and both
 * clamp to the bar ends. On a down event onTouchEvent picks a thumb. The down and each move then
 * go through trackTouch, which stores the new value limited by the other thumb, redraws, and calls
 * the listener only on a real change. Every setter invalidates the view, so the next draw uses the
 * new values.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of whole values between an absolute minimum and
 * maximum. Dragging a thumb moves its value, never past the other thumb, and tells the listener.
 */
public class DoubleSeekBar extends View {

    /**
     * These sizes are in dp and are turned into pixels once, in the constructor, by the screen
     * density. For example, at density 2 the thumb radius is 20 px and the line is 4 px.
     */
    private static final float THUMB_RADIUS_DP = 10f;
    private static final float LINE_HEIGHT_DP = 2f;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mLineHeight;

    private int mAbsoluteMinValue = 0;
    private int mAbsoluteMaxValue = 100;
    private int mSelectedMinValue = 0;
    private int mSelectedMaxValue = 100;

    /**
     * Outline of the thumbs.
     */
    private int mColorSeekBarEmpty = Color.BLACK;
    /**
     * The bar outside the selected range.
     */
    private int mColorSeekBarNoFull = Color.LTGRAY;
    /**
     * The bar between the thumbs.
     */
    private int mColorSeekBarFull = Color.BLACK;

    private int mPressedThumb = THUMB_NONE;
    private OnRangeSeekBarChangeListener mListener;

    public interface OnRangeSeekBarChangeListener {
        /**
         * min and max arrive as boxed Integers typed as Object, so listeners cast them back to
         * Integer.
         */
        void onRangeSeekBarValuesChanged(DoubleSeekBar bar, Object minValue, Object maxValue);
    }

    public DoubleSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = THUMB_RADIUS_DP * density;
        mLineHeight = LINE_HEIGHT_DP * density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Only the absolute limits change. The selected values stay as they are, so a selection
     * outside the new range is drawn at the nearest bar end.
     */
    public void setRangeValues(int min, int max) {
        mAbsoluteMinValue = min;
        mAbsoluteMaxValue = max;
        invalidate();
    }

    public Integer getAbsoluteMinValue() {
        return mAbsoluteMinValue;
    }

    public Integer getAbsoluteMaxValue() {
        return mAbsoluteMaxValue;
    }

    public void setSelectedMinValue(int value) {
        mSelectedMinValue = value;
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        mSelectedMaxValue = value;
        invalidate();
    }

    public void setColorSeekBarEmpty(int color) {
        mColorSeekBarEmpty = color;
        invalidate();
    }

    public void setColorSeekBarNoFull(int color) {
        mColorSeekBarNoFull = color;
        invalidate();
    }

    public void setColorSeekBarFull(int color) {
        mColorSeekBarFull = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one thumb diameter plus vertical padding. A 20 px radius with 8 px
        // padding at top and bottom asks for 56 px, which an AT_MOST or EXACTLY spec can override
        // through resolveSize.
        int height = (int) Math.ceil(2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The bar starts one thumb radius inside the left padding, so a thumb at the minimum is not
     * clipped.
     */
    private float barLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float barWidth() {
        return Math.max(0, getWidth() - getPaddingRight() - mThumbRadius - barLeft());
    }

    /**
     * Maps a value linearly onto the bar. With range 0..100 and a bar from 20 to 220, the value 25
     * lands at 20 + 0.25 × 200 = 70. An empty or inverted range puts every value at barLeft.
     */
    private float valueToX(int value) {
        int range = mAbsoluteMaxValue - mAbsoluteMinValue;
        float fraction = range > 0 ? (float) (value - mAbsoluteMinValue) / range : 0f;
        return barLeft() + Math.max(0f, Math.min(1f, fraction)) * barWidth();
    }

    private int xToValue(float x) {
        // Inverse of valueToX, rounded to a whole value. On the same bar, x = 71 gives fraction
        // 0.255 and value 25.5, which Math.round turns into 26. Touches beyond either bar end
        // clamp to the absolute limits.
        float fraction = barWidth() > 0 ? (x - barLeft()) / barWidth() : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return Math.round(mAbsoluteMinValue + fraction * (mAbsoluteMaxValue - mAbsoluteMinValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(mSelectedMinValue);
        float maxX = valueToX(mSelectedMaxValue);
        float halfLine = mLineHeight / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorSeekBarNoFull);
        // The whole bar is drawn first in the outer colour and the selected span over it, so only
        // the parts outside the thumbs keep mColorSeekBarNoFull.
        canvas.drawRect(barLeft(), centerY - halfLine, barLeft() + barWidth(), centerY + halfLine, mPaint);
        mPaint.setColor(mColorSeekBarFull);
        canvas.drawRect(minX, centerY - halfLine, maxX, centerY + halfLine, mPaint);

        // The thumbs are drawn last so they sit over the bar. When both share a spot, the max
        // thumb covers the min thumb.
        drawThumb(canvas, minX, centerY, mPressedThumb == THUMB_MIN);
        drawThumb(canvas, maxX, centerY, mPressedThumb == THUMB_MAX);
    }

    /**
     * A hollow circle; the pressed one is filled with the range colour.
     */
    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // The circle is shrunk by the line height so that the stroke, which is centred on this
        // radius, stays within the thumb radius used for measuring.
        float radius = mThumbRadius - mLineHeight;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(pressed ? mColorSeekBarFull : Color.WHITE);
        canvas.drawCircle(x, y, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setColor(mColorSeekBarEmpty);
        canvas.drawCircle(x, y, radius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float minDistance = Math.abs(event.getX() - valueToX(mSelectedMinValue));
                float maxDistance = Math.abs(event.getX() - valueToX(mSelectedMaxValue));
                // With both thumbs on one spot, the touch side picks the thumb that can move there.
                if (minDistance == maxDistance) {
                    // For example, with both thumbs at x = 70, a touch at 75 takes the max thumb
                    // and a touch at 65 takes the min thumb.
                    mPressedThumb = event.getX() >= valueToX(mSelectedMaxValue) ? THUMB_MAX : THUMB_MIN;
                } else {
                    mPressedThumb = minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // The down event itself already moves the chosen thumb, so a tap makes the thumb
                // jump to the touch point.
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedThumb = THUMB_NONE;
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    private void trackTouch(float x) {
        int value = xToValue(x);
        boolean changed = false;
        // Each thumb is limited by the other, so the thumbs can meet but never cross. With max at
        // 60, dragging min to 75 leaves min at 60.
        if (mPressedThumb == THUMB_MIN && Math.min(value, mSelectedMaxValue) != mSelectedMinValue) {
            mSelectedMinValue = Math.min(value, mSelectedMaxValue);
            changed = true;
        } else if (mPressedThumb == THUMB_MAX && Math.max(value, mSelectedMinValue) != mSelectedMaxValue) {
            mSelectedMaxValue = Math.max(value, mSelectedMinValue);
            changed = true;
        }
        // The view redraws on every move, but the listener hears only real changes, so moves
        // within one value send nothing.
        invalidate();
        if (changed && mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMinValue, mSelectedMaxValue);
        }
    }
}
