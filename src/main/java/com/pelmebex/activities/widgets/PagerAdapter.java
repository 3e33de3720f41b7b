/*
 * Supplies pages to a VerticalViewPager, which calls setViewPager from its setAdapter so that
 * notifyDataSetChanged can reach it. The pager instantiates every position from 0 to getCount
 * minus 1 up front and matches its children back to positions through isViewFromObject.
 */
package com.pelmebex.activities.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a VerticalViewPager. instantiateItem adds the page to the container and
 * returns the object that stands for it; destroyItem takes it out again.
 */
public abstract class PagerAdapter {

    private VerticalViewPager mViewPager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Height of the page as a fraction of the pager height.
     */
    public float getPageHeight(int position) {
        return 1f;
    }

    /**
     * Makes the pager drop its pages and build them again from the adapter.
     */
    public void notifyDataSetChanged() {
        // Before the adapter is set on a pager, or after it has been replaced, this does nothing.
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }

    void setViewPager(VerticalViewPager viewPager) {
        mViewPager = viewPager;
    }
}
