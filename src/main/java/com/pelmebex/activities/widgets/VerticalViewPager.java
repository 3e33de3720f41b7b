/*
 * Lays out every adapter page at once, stacked in content coordinates, and moves between pages by
 * scrolling the whole group rather than by moving children. setAdapter and dataSetChanged rebuild
 * mItems through populate; measure and layout size and place children by matching them to mItems;
 * and scrollFor maps a page to the scroll value that touch, settle and callback code all share.
 * Touches pass through onInterceptTouchEvent and then onTouchEvent, which drag the scroll and, on
 * release, pick a page with targetPage and animate there with the Scroller, driven frame by frame
 * by computeScroll. Scroll changes are reported to a single OnPageChangeListener.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Pages vertically through the pages of a PagerAdapter. All pages are instantiated and stacked one
 * under the other, each as tall as the adapter's getPageHeight fraction of the pager; dragging
 * scrolls them and releasing settles on a page.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Values passed to onPageScrollStateChanged; setScrollState reports only changes, never the
     * same state twice in a row.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Slower releases settle on the nearest page instead of going on in their direction.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private PagerAdapter mAdapter;
    /**
     * The objects returned by instantiateItem, by position.
     */
    private final ArrayList<Object> mItems = new ArrayList<Object>();
    /**
     * Selected page; populate and setCurrentItemInternal keep it between 0 and getCount minus 1,
     * and it is 0 when the adapter is empty.
     */
    private int mCurItem = 0;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener mOnPageChangeListener;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Vertical travel in pixels that a touch must pass before it becomes a drag; taken from the
     * paging slop of the ViewConfiguration.
     */
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * True from startDrag to endDrag; while it is set, onLayout leaves the scroll where the finger
     * put it.
     */
    private boolean mIsBeingDragged;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * Y of the previous move during a drag; each move scrolls by the difference from this value,
     * not from the first touch.
     */
    private float mLastMotionY;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        // Converts the dp threshold to pixels per second; at a density of 2 a release must exceed
        // 800 px/s to count as a fling.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter is detached and its pages destroyed while mAdapter still points at it,
        // because destroyItems calls destroyItem on mAdapter.
        if (mAdapter != null) {
            mAdapter.setViewPager(null);
            destroyItems();
        }
        mAdapter = adapter;
        mCurItem = 0;
        // A new adapter always starts at page 0, with no animation running and the scroll at the
        // top.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.setViewPager(this);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Called by the adapter's notifyDataSetChanged: every page is destroyed and instantiated again.
     */
    void dataSetChanged() {
        // The current page is kept and populate clamps it to the new count; the layout that
        // populate requests then snaps the scroll back to it, unless a settle or a drag is
        // running.
        destroyItems();
        populate();
    }

    private void destroyItems() {
        for (int i = 0; i < mItems.size(); i++) {
            mAdapter.destroyItem(this, i, mItems.get(i));
        }
        mItems.clear();
    }

    private void populate() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every position is instantiated, not only those near the current page; under the
            // adapter's contract each call adds its page to this container.
            mItems.add(mAdapter.instantiateItem(this, i));
        }
        // With an empty adapter, count minus 1 is -1, and the max brings mCurItem back to 0.
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        requestLayout();
    }

    private void setCurrentItemInternal(int item) {
        // With no pages nothing happens and no callback fires.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        // The animation starts from the current scroll, so a call made mid-drag or mid-settle
        // continues from where the pages are. Example: with 1000 px pages at scroll 1300,
        // selecting page 2 scrolls by 700.
        int dy = scrollFor(item) - getScrollY();
        if (dy != 0) {
            mScroller.startScroll(0, getScrollY(), 0, dy);
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            // The pages are already in place, so any running animation is stopped and the state
            // goes straight to idle.
            mScroller.abortAnimation();
            setScrollState(SCROLL_STATE_IDLE);
        }
        // onPageSelected fires only when the page actually changes, and after the scroll has been
        // started.
        if (changed && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The page a child shows: the one whose object it is, else its place among the children.
     */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            // The first position whose object claims the child wins; a child that matches none
            // falls back to its child index.
            if (mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return indexOfChild(child);
    }

    private int pageHeight(int position) {
        // Fraction times the measured height, truncated; a fraction of 0.5 on a 1000 px pager
        // gives 500.
        return (int) (mAdapter.getPageHeight(position) * getMeasuredHeight());
    }

    private int pageTop(int position) {
        int top = 0;
        // Sums the heights of all pages above, so the cost grows with the position;
        // pageTop(getCount()) is the total content height.
        for (int i = 0; i < position; i++) {
            top += pageHeight(i);
        }
        return top;
    }

    private int maxScroll() {
        // Content height minus visible height, never negative; three 1000 px pages in a 1000 px
        // pager give 2000.
        return Math.max(0, pageTop(mAdapter.getCount()) - getHeight());
    }

    /**
     * The scroll that shows a page: its top, but never past the bottom of the last page.
     */
    private int scrollFor(int position) {
        // Pages below the last full screen all map to maxScroll. Example: three 500 px pages in a
        // 1000 px pager give 0, 500 and 500.
        return Math.min(pageTop(position), maxScroll());
    }

    /**
     * The last page whose scroll position is at or above the given scroll.
     */
    private int pageAt(int scrollY) {
        int position = 0;
        // Because scrollFor clamps, several trailing pages can share one scroll value, and this
        // loop then returns the last of them; with scrolls 0, 500 and 500, a scroll of 500 gives
        // page 2.
        while (position < mAdapter.getCount() - 1 && scrollFor(position + 1) <= scrollY) {
            position++;
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives 0 for an unspecified spec and the offered size otherwise, so the
        // pager takes all the space its parent offers.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page gets the full width and exactly its fraction of the pager height; without
            // an adapter every child fills the pager.
            int height = mAdapter != null ? pageHeight(positionOf(child)) : getMeasuredHeight();
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit at their page top in content coordinates and stay there; changing pages
            // only moves the scroll.
            int top = mAdapter != null ? pageTop(positionOf(child)) : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // After a size change the scroll is realigned to the current page, except while an
        // animation or a drag owns the scroll, which would otherwise jump.
        if (mAdapter != null && mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(0, scrollFor(mCurItem));
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each frame moves the scroll to the Scroller's position and
        // schedules the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnPageChangeListener != null && mAdapter != null && mAdapter.getCount() > 0) {
            // Reports the page at or above the scroll and how far the scroll has gone towards the
            // next page. Example: with scroll positions 0, 1000 and 2000, a scroll of 1300 gives
            // page 1, offset 0.3 and 300 pixels.
            int position = pageAt(t);
            int start = scrollFor(position);
            int end = position < mAdapter.getCount() - 1 ? scrollFor(position + 1) : start;
            // On the last page, or on pages that share a scroll value, there is no span, so the
            // offset is 0.
            float offset = end > start ? (float) (t - start) / (end - start) : 0f;
            mOnPageChangeListener.onPageScrolled(position, offset, t - start);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        // The tracker is fed here as well, so the velocity also covers moves seen before the drag
        // was taken over.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = mLastMotionY = ev.getY();
                // A touch while settling catches the pages where they are.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - mInitialMotionY);
                // Only a move that is past the slop and more vertical than horizontal is taken, so
                // horizontal gestures stay with the child page.
                if (!mIsBeingDragged && dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialMotionX)) {
                    mLastMotionY = ev.getY();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives a cancel,
        // and later events go to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mInitialMotionX = ev.getX();
                mInitialMotionY = mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // There is no horizontal check here, because the gesture already belongs to the
                // pager: either no child took the down, or the gesture was intercepted.
                if (!mIsBeingDragged && Math.abs(ev.getY() - mInitialMotionY) > mTouchSlop) {
                    mLastMotionY = ev.getY();
                    startDrag();
                }
                if (mIsBeingDragged) {
                    // A finger moving up by 50 px raises the scroll by 50; the result is clamped
                    // between 0 and maxScroll, so there is no overscroll.
                    int scrollY = Math.round(getScrollY() + mLastMotionY - ev.getY());
                    mLastMotionY = ev.getY();
                    scrollTo(0, Math.max(0, Math.min(scrollY, maxScroll())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed;
                    // it is negative when the finger moves up.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    setCurrentItemInternal(targetPage((int) mVelocityTracker.getYVelocity()));
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag still settles, on the nearest page, as if it were released
                    // with no velocity.
                    setCurrentItemInternal(targetPage(0));
                }
                endDrag();
                break;
        }
        // Always true, so the pager keeps getting the rest of the gesture once it has received a
        // down.
        return true;
    }

    /**
     * A fling goes on to the next page in its direction; otherwise the nearest page wins.
     */
    private int targetPage(int velocityY) {
        // Example with scroll positions 0, 1000 and 2000 and a scroll of 1300: the page is 1 and
        // between is true. An upward fling gives 2 and a downward one gives 1; a slow release
        // compares 300 with 700 and stays on 1, while at 1600 it would go to 2.
        int scrollY = getScrollY();
        int position = pageAt(scrollY);
        boolean between = scrollY > scrollFor(position) && position < mAdapter.getCount() - 1;
        if (Math.abs(velocityY) > mMinimumVelocity) {
            // An upward fling moves on to the next page only when the scroll is already past the
            // page top; a downward fling returns to the page at or above the scroll.
            return velocityY < 0 && between ? position + 1 : position;
        }
        if (between && scrollY - scrollFor(position) > scrollFor(position + 1) - scrollY) {
            return position + 1;
        }
        return position;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Once dragging starts, ancestors are told not to intercept, so an outer scrolling view cannot
     * take the gesture away.
     */
    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        // The tracker goes back to the system pool; the next event obtains a fresh one through
        // trackVelocity.
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
