/*
 * Shows the tablet filter screen, where the family, subfamily, size, price and color sections each
 * sit behind a clickable header and only one section is visible at a time. It extends the shared
 * filter activity by supplying its own layout and looking up the column containers in getViews. It
 * also implements the base class's add and remove hooks, spreading family and subfamily views over
 * two columns and size views over three. One shared click listener on the five headers passes the
 * clicked header's id to updateViews, which shows that section and hides the others; onCreate
 * opens with the family section.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.utils.BaseUtils;

public class ActivityFiltersTablet extends ActivityFiltersBase {

    /*
    * CONSTANTS
    */
    private static final String TAG = ActivityFiltersTablet.class.getSimpleName();
    /**
     * Base used by BaseUtils.isInteger to decide whether a size label is a plain decimal number.
     */
    private static final int SIZE_RADIX = 10;
    /**
     * Child-count threshold for the left size column; because the check is "<=", the left column
     * takes up to seven numeric sizes before overflow goes to the middle column.
     */
    private static final int SIZE_VIEWS_MAX = 6;

    /*
    * VIEWS
     */
    private LinearLayout mContentPrices;
    private LinearLayout mContentColors;
    /**
     * Sizes use three columns: numeric sizes fill left and then middle, and every non-numeric size
     * goes to the right.
     */
    private LinearLayout mSizesLayoutContentLeft;
    private LinearLayout mSizesLayoutContentMiddle;
    private LinearLayout mSizesLayoutContentRight;
    /**
     * Family and subfamily views are split across a left and a right column.
     */
    private LinearLayout mFamilyLayoutContentLeft;
    private LinearLayout mFamilyLayoutContentRight;
    private LinearLayout mSubfamilyLayoutContentLeft;
    private LinearLayout mSubfamilyLayoutContentRight;
    protected RelativeLayout bagLayout;

    /*
    * ACTIVITY LIFECYCLE
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, ">> onCreate <<");

        super.onCreate(savedInstanceState);
        // updateViews reads view fields such as mContentPrices, so those views must already be
        // assigned when this runs.
        updateViews(R.id.filters_header_family);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_filters_tablet;
    }

    @Override
    protected void getViews() {
        super.getViews();

        mContentPrices = (LinearLayout)findViewById(R.id.filters_content_prices);
        mContentColors = (LinearLayout)findViewById(R.id.filters_content_colors);

        // Layout con los views de las tallas
        mSizesLayoutContentLeft = (LinearLayout)findViewById(R.id.filters_content_sizes_layout_left);
        mSizesLayoutContentMiddle = (LinearLayout)findViewById(R.id.filters_content_sizes_layout_middle);
        mSizesLayoutContentRight = (LinearLayout)findViewById(R.id.filters_content_sizes_layout_right);

        // Layout con los views de las familias
        mFamilyLayoutContentLeft = (LinearLayout)findViewById(R.id.filters_content_family_layout_left);
        mFamilyLayoutContentRight = (LinearLayout)findViewById(R.id.filters_content_family_layout_right);

        mSubfamilyLayoutContentLeft = (LinearLayout)findViewById(R.id.filters_content_subfamily_layout_left);
        mSubfamilyLayoutContentRight = (LinearLayout)findViewById(R.id.filters_content_subfamily_layout_right);

    }

    @Override
    protected void fillViews() {
        super.fillViews();
        // After the base class fills the headers, hides the arrow child inside each of the five
        // headers.
        mHeaderFamily.findViewById(R.id.filter_header_arrow).setVisibility(View.GONE);
        mHeaderSubfamily.findViewById(R.id.filter_header_arrow).setVisibility(View.GONE);
        mHeaderSizes.findViewById(R.id.filter_header_arrow).setVisibility(View.GONE);
        mHeaderPrice.findViewById(R.id.filter_header_arrow).setVisibility(View.GONE);
        mHeaderColors.findViewById(R.id.filter_header_arrow).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The listener is attached to the header views themselves, so v.getId() is the header's
        // id, which updateViews matches against the section ids.
        View.OnClickListener filterOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateViews(v.getId());
            }
        };

        mHeaderFamily.setOnClickListener(filterOnClickListener);
        mHeaderSubfamily.setOnClickListener(filterOnClickListener);
        mHeaderPrice.setOnClickListener(filterOnClickListener);
        mHeaderSizes.setOnClickListener(filterOnClickListener);
        mHeaderColors.setOnClickListener(filterOnClickListener);
    }


    /*
    * IMPLEMENTED METHODS FROM THE BASE CLASS
     */
    // Families
    @Override
    protected void removeFamilyViews() {
        // Both columns must be emptied so that addViewFamily's balancing starts again from equal
        // counts.
        mFamilyLayoutContentLeft.removeAllViews();
        mFamilyLayoutContentRight.removeAllViews();
    }

    @Override
    protected void addViewFamily(View view) {
        // Adds to the left column when it has no more children than the right, so views alternate:
        // with views A, B and C, A goes left (0 vs 0), B goes right (1 vs 0) and C goes left (1 vs
        // 1).
        if (mFamilyLayoutContentLeft.getChildCount() <= mFamilyLayoutContentRight.getChildCount())
            mFamilyLayoutContentLeft.addView(view);
        else
            mFamilyLayoutContentRight.addView(view);
    }

    // Subfamilies
    @Override
    protected void removeSubfamilyViews() {
        mSubfamilyLayoutContentLeft.removeAllViews();
        mSubfamilyLayoutContentRight.removeAllViews();
    }

    @Override
    protected void addViewSubfamily(View view) {
        // Same alternating left/right rule as addViewFamily.
        if (mSubfamilyLayoutContentLeft.getChildCount() <= mSubfamilyLayoutContentRight.getChildCount())
            mSubfamilyLayoutContentLeft.addView(view);
        else
            mSubfamilyLayoutContentRight.addView(view);
    }

    // Sizes
    @Override
    protected void removeSizesViews() {
        // All three size columns are cleared, because addViewSize can place views in any of them.
        mSizesLayoutContentLeft.removeAllViews();
        mSizesLayoutContentRight.removeAllViews();
        mSizesLayoutContentMiddle.removeAllViews();
    }

    @Override
    protected void addViewSize(View view) {
        // The size view must be a TextView; any other view type fails at this cast.
        TextView mTextView = (TextView)view;
        // Labels that parse as base-10 integers are numeric sizes; any other label, such as a
        // letter size, goes to the right column.
        if (BaseUtils.isInteger(mTextView.getText().toString(), SIZE_RADIX)) {
            // A numeric size is added to the left while it holds 0 to 6 children; with 7 already
            // there, later numeric sizes go to the middle column.
            if (mSizesLayoutContentLeft.getChildCount() <= SIZE_VIEWS_MAX) {
                mSizesLayoutContentLeft.addView(mTextView);
            } else {
                mSizesLayoutContentMiddle.addView(mTextView);
            }
        } else {
            mSizesLayoutContentRight.addView(mTextView);
        }
    }

    // Colors
    @Override
    protected boolean showColorInView() {
        // Returns false to the base class's color hook on tablet.
        return false;
    }

    // Tracking
    @Override
    protected String getPageType() {
        // Fixed page type and page name strings passed to the base class's tracking.
        return "listado";
    }

    @Override
    protected String getPageName() {
        return "filtros";
    }

    /*
    * PRIVATE METHODS
    */

    // Show/Hide views
    private void updateViews(int idViewSelected) {
        // Makes exactly one of the five section containers VISIBLE and the rest GONE; the family,
        // subfamily and sizes containers are inherited fields, while prices and colors are looked
        // up in this class.
        if (idViewSelected == R.id.filters_header_family) {
            mFamilyLayoutContent.setVisibility(View.VISIBLE);
            mSubfamilyLayoutContent.setVisibility(View.GONE);
            mSizesLayoutContent.setVisibility(View.GONE);
            mContentPrices.setVisibility(View.GONE);
            mContentColors.setVisibility(View.GONE);
        } else if (idViewSelected == R.id.filters_header_subfamily) {
            mFamilyLayoutContent.setVisibility(View.GONE);
            mSubfamilyLayoutContent.setVisibility(View.VISIBLE);
            mSizesLayoutContent.setVisibility(View.GONE);
            mContentPrices.setVisibility(View.GONE);
            mContentColors.setVisibility(View.GONE);
        } else if (idViewSelected == R.id.filters_header_sizes) {
            mFamilyLayoutContent.setVisibility(View.GONE);
            mSizesLayoutContent.setVisibility(View.VISIBLE);
            mSubfamilyLayoutContent.setVisibility(View.GONE);
            mContentPrices.setVisibility(View.GONE);
            mContentColors.setVisibility(View.GONE);
        } else if (idViewSelected == R.id.filters_header_prices) {
            mFamilyLayoutContent.setVisibility(View.GONE);
            mSubfamilyLayoutContent.setVisibility(View.GONE);
            mContentPrices.setVisibility(View.VISIBLE);
            mSizesLayoutContent.setVisibility(View.GONE);
            mContentColors.setVisibility(View.GONE);
        } else if (idViewSelected == R.id.filters_header_colors) {
            mFamilyLayoutContent.setVisibility(View.GONE);
            mSubfamilyLayoutContent.setVisibility(View.GONE);
            mContentColors.setVisibility(View.VISIBLE);
            mContentPrices.setVisibility(View.GONE);
            mSizesLayoutContent.setVisibility(View.GONE);
        } else {
            // An id that matches no header hides every section.
            mFamilyLayoutContent.setVisibility(View.GONE);
            mSubfamilyLayoutContent.setVisibility(View.GONE);
            mContentColors.setVisibility(View.GONE);
            mContentPrices.setVisibility(View.GONE);
            mSizesLayoutContent.setVisibility(View.GONE);
        }
    }

    /*
    * PUBLIC METHODS FOR THE LISTENERS
     */
    public void goBack(View view) {
        // Lets a click handler declared with this name act like the system back button.
        onBackPressed();
    }

    @SuppressWarnings("UnusedParameters")
    public void clickView(View v) {
    }
}
