/*
 * Grows a GridView to the height of all its rows when expanded, so an enclosing list or scroll
 * view does the scrolling instead of the grid. setExpanded stores the mode in mExpanded and asks
 * for a new layout, and onMeasure reads that flag to choose the height spec it passes on to
 * GridView.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures the full height of all its rows instead of scrolling,
 * so it can sit inside a list row.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean mExpanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Without a new layout the changed mode would only apply at the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mExpanded) {
            // The largest AT_MOST size a MeasureSpec holds lets the grid add up all its rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
