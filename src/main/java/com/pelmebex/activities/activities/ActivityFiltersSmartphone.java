/*
 * Phone version of the filters screen. It finds five ExpandablePanel sections inside a ScrollView
 * and supplies the hooks ActivityFiltersBase uses to add and remove family, subfamily and size
 * views. One shared expand listener swaps each header's arrow icon and, once an expansion has
 * finished, scrolls so that the opened header sits at the top. The scroll position is the sum of
 * the heights of the sections above that header, taken in the order family, subfamily, prices,
 * sizes, colors.
 */
package com.pelmebex.activities.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.widgets.ExpandablePanel;

public class ActivityFiltersSmartphone extends ActivityFiltersBase {
    private static final String TAG = ActivityFiltersSmartphone.class.getSimpleName();

    // Views
    private ExpandablePanel mExpandablePanelFamily;
    private ExpandablePanel mExpandablePanelSubfamily;
    private ExpandablePanel mExpandablePanelSizes;
    private ExpandablePanel mExpandablePanelPrices;
    private ExpandablePanel mExpandablePanelColors;

    private ScrollView mScrollView;

    @Override
    protected int getContentView() {
        return R.layout.activity_filters;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Get views / Init listeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void getViews() {
        // The base class fills its own view fields first; the scroll view and the panels are
        // looked up afterwards.
        super.getViews();

        mScrollView = (ScrollView) findViewById(R.id.filters_scrollview);
        mExpandablePanelFamily = (ExpandablePanel) findViewById(R.id.filters_expandable_family);
        mExpandablePanelSubfamily = (ExpandablePanel) findViewById(R.id.filters_expandable_subfamily);
        mExpandablePanelSizes = (ExpandablePanel) findViewById(R.id.filters_expandable_sizes);
        mExpandablePanelPrices = (ExpandablePanel) findViewById(R.id.filters_expandable_prices);
        mExpandablePanelColors = (ExpandablePanel) findViewById(R.id.filters_expandable_colors);
    }

    @Override
    protected void initListeners() {
        // The same listener instance serves all five panels. It works on the handle view passed
        // in, so it does not need to know which panel called it.
        super.initListeners();

        ExpandablePanel.OnExpandListener onExpandListener = new ExpandablePanel.OnExpandListener() {
            @Override
            public void onExpand(int handleId, View handle, View content, boolean expandFinished, ExpandablePanel.OperationInterceptor operationInterceptor) {
                ((ImageView) handle.findViewById(R.id.filter_header_arrow)).setImageResource(R.drawable.filter_header_arrow_up);
                // Scrolls only when expandFinished is true, so the heights measured for the offset
                // include the opened content.
                if (expandFinished) {
                    scrollViewToTop(handle);
                }
            }

            @Override
            public void onCollapse(int handleId, View handle, View content, boolean collapseFinished, ExpandablePanel.OperationInterceptor operationInterceptor) {
                ((ImageView) handle.findViewById(R.id.filter_header_arrow)).setImageResource(R.drawable.filter_header_arrow_down);
            }
        };
        mExpandablePanelFamily.setOnExpandListener(onExpandListener);
        mExpandablePanelSubfamily.setOnExpandListener(onExpandListener);
        mExpandablePanelSizes.setOnExpandListener(onExpandListener);
        mExpandablePanelPrices.setOnExpandListener(onExpandListener);
        mExpandablePanelColors.setOnExpandListener(onExpandListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void removeFamilyViews() {
        // These hooks work directly on the content containers held by the base class.
        mFamilyLayoutContent.removeAllViews();
    }

    @Override
    protected void addViewFamily(View view) {
        mFamilyLayoutContent.addView(view);
    }

    @Override
    protected void removeSubfamilyViews() {
        mSubfamilyLayoutContent.removeAllViews();
    }

    @Override
    protected void addViewSubfamily(View view) {
        mSubfamilyLayoutContent.addView(view);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Scroll view
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Scroll to the view selected
     */
    private void scrollViewToTop(View view) {
        if (view != null) {
            // smoothScrollTo animates to x 0 and the computed y offset.
            mScrollView.smoothScrollTo(0, getScrollYToPositionTop(view));
        }
    }

    /**
     * Get the position in the scroll
     */
    private int getScrollYToPositionTop(View view) {
        // Example: family header 50 px, visible and expanded with 200 px of content; subfamily
        // hidden; price header 40 px, collapsed. Opening sizes gives 250 + 0 + 40 = 290.
        int offset = 0;
        if (view != null) {
            // Add view if is necessary
            if (view.getId() == R.id.filters_header_subfamily)
                offset += getActualHeightOptionFamily();
            // The subfamily check is separate from this chain, but the ids differ, so only one
            // branch adds anything. The family header itself, like any other id, gives 0.
            if (view.getId() == R.id.filters_header_prices) {
                offset += getActualHeightOptionFamily();
                offset += getActualHeightOptionSubfamily();
            } else if (view.getId() == R.id.filters_header_sizes) {
                offset += getActualHeightOptionFamily();
                offset += getActualHeightOptionSubfamily();
                offset += getActualHeightOptionPrice();
            } else if (view.getId() == R.id.filters_header_colors) {
                offset += getActualHeightOptionFamily();
                offset += getActualHeightOptionSubfamily();
                offset += getActualHeightOptionPrice();
                offset += getActualHeightOptionSize();
            }
        }
        return offset;
    }

    /**
     * Get the height of layout content
     */
    private int getActualHeightOptionFamily() {
        int offset = 0;
        // A hidden family section adds nothing; a visible one adds its header height plus its
        // content height when expanded.
        if (mHeaderFamily.getVisibility() == View.VISIBLE) {
            offset += mHeaderFamily.getHeight();                    // Header
            if (mExpandablePanelFamily.isExpanded()) {
                offset += mExpandablePanelFamily.getContentHeight();// Content
            }
        }
        return offset;
    }

    /**
     * Get the height of layout content
     */
    private int getActualHeightOptionSubfamily() {
        int offset = 0;
        if (mHeaderSubfamily.getVisibility() == View.VISIBLE) {
            offset += mHeaderSubfamily.getHeight();                     // Header
            if (mExpandablePanelSubfamily.isExpanded()) {
                offset += mExpandablePanelSubfamily.getContentHeight(); // Content
            }
        }
        return offset;
    }

    /**
     * Get the height of layout content
     */
    private int getActualHeightOptionPrice() {
        // The header height is counted without a visibility check, unlike family and subfamily.
        int offset = mHeaderPrice.getHeight();                       // Header
        if (mExpandablePanelPrices.isExpanded()) {
            offset += mExpandablePanelPrices.getContentHeight();     // Content
        }
        return offset;
    }

    /**
     * Get the height of layout content
     */
    private int getActualHeightOptionSize() {
        // As with prices, the header always counts, and the content height is added only while the
        // panel is expanded.
        int offset = mHeaderSizes.getHeight();                       // Header
        if (mExpandablePanelSizes.isExpanded()) {
            offset += mExpandablePanelSizes.getContentHeight();      // Content
        }
        return offset;
    }

    @Override
    protected void removeSizesViews() {
        mSizesLayoutContent.removeAllViews();
    }

    @Override
    protected void addViewSize(View view) {
        mSizesLayoutContent.addView(view);
    }

    @Override
    protected boolean showColorInView() {
        return false;
    }

    @Override
    protected String getPageType() {
        return "listado";
    }

    @Override
    protected String getPageName() {
        return "filtros";
    }

}
