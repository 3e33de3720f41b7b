/*
 * Binds to one VerticalViewPager by becoming its page change listener and draws one marker per
 * adapter page, reading the count from the adapter each time it measures and draws. The selected
 * marker follows onPageSelected and setCurrentItem, not scrolling, so it changes only when the
 * pager selects a page. Callbacks are passed on to a listener of its own, set through
 * setOnPageChangeListener. Measuring sizes the view to fit the markers plus padding exactly, and
 * drawing centres them in whatever size the parent gives.
 */
package com.pelmebex.activities.widgets.verticalviewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmebex.activities.widgets.VerticalViewPager;

/**
 * Draws one square per page of a VerticalViewPager, in a row or a column, filling the square of
 * the current page. The last page can be drawn as a circle instead.
 */
public class SquarePageIndicator extends View implements PageIndicator {

    private static final float SQUARE_SIZE_DP = 6f;
    private static final float SQUARE_GAP_DP = 6f;

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSquareSize;
    /**
     * Size and gap in pixels, 6 dp each; at a density of 2 both are 12 px.
     */
    private final float mSquareGap;

    private VerticalViewPager mViewPager;
    private VerticalViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private int mOrientation = LinearLayout.HORIZONTAL;
    private boolean mShowLastPositionCircle = false;

    public SquarePageIndicator(Context context) {
        this(context, null);
    }

    public SquarePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSquareSize = SQUARE_SIZE_DP * density;
        mSquareGap = SQUARE_GAP_DP * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp wide; unselected markers use it and the selected marker uses the
        // fill.
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(Color.DKGRAY);
    }

    /**
     * LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setShowLastPositionCircle(boolean showLastPositionCircle) {
        mShowLastPositionCircle = showLastPositionCircle;
        invalidate();
    }

    @Override
    public void setViewPager(VerticalViewPager view) {
        mViewPager = view;
        // The pager holds only one listener, so this replaces any listener already set on it; this
        // class's setOnPageChangeListener is the way to keep receiving callbacks.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(VerticalViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Also measures again, since the page count may have changed with the item.
     */
    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            // Can only be called after setViewPager.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Stores the item as given; the pager itself clamps it to its pages.
        mCurrentPage = item;
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(VerticalViewPager.OnPageChangeListener listener) {
        // Receives every pager callback after the indicator has handled it.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only remeasures and redraws; the new count is read from the adapter at that point.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        // 0 when no pager or adapter is bound, which makes the view only its padding along the row
        // and one marker across it.
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 4 pages at 12 px with 12 px gaps need 4 * 12 + 3 * 12 = 84 px along and 12 px
        // across; the max keeps 0 pages from giving a negative gap.
        int along = (int) Math.ceil(count * mSquareSize + Math.max(0, count - 1) * mSquareGap);
        int across = (int) Math.ceil(mSquareSize);
        boolean vertical = mOrientation == LinearLayout.VERTICAL;
        int width = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets the parent's spec shrink or override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        boolean vertical = mOrientation == LinearLayout.VERTICAL;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float along = count * mSquareSize + (count - 1) * mSquareGap;
        // The squares are centred in the view on both axes.
        float left = getPaddingLeft() + (innerWidth - (vertical ? mSquareSize : along)) / 2;
        float top = getPaddingTop() + (innerHeight - (vertical ? along : mSquareSize)) / 2;
        float half = mSquareSize / 2;
        for (int i = 0; i < count; i++) {
            // Each marker starts one size plus one gap after the previous one, along the chosen
            // axis.
            float step = i * (mSquareSize + mSquareGap);
            float x = vertical ? left : left + step;
            float y = vertical ? top + step : top;
            Paint paint = i == mCurrentPage ? mPaintFill : mPaintStroke;
            // The last marker becomes a circle of the same size, still filled when it is the
            // current page.
            if (mShowLastPositionCircle && i == count - 1) {
                canvas.drawCircle(x + half, y + half, half, paint);
            } else {
                canvas.drawRect(x, y, x + mSquareSize, y + mSquareSize, paint);
            }
        }
    }
}
