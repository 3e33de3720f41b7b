/*
 * Process-wide singleton holding the product-list filter state: selected sizes and colours,
 * price-order flags, price range, and the available size and colour lists, plus the list, section
 * and family being filtered. Screens edit the public fields directly. Taking a copy with getCopy
 * before editing and passing it to rollbackFilters afterwards puts the filter state back.
 * resetFilters clears the filter fields but leaves mModelListClothing, mModelSection and
 * mNameFamily untouched.
 */
package com.pelmebex.activities.managers;

import android.util.Log;

import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelSection;

import java.util.ArrayList;

public class FilterContainer implements Cloneable {

    private static final String TAG = FilterContainer.class.getSimpleName();

    private static FilterContainer mInstance = null;

    public ModelListClothing mModelListClothing;
    public ModelSection mModelSection;
    public String mNameFamily;

    public ArrayList<Integer> mFilterSizeSelecteds = new ArrayList<>();
    public ArrayList<ModelListClothing.Level.Filter.FilterValues> mFilterColorSelecteds = new ArrayList<>();

    public boolean mPriceOrderAsc = false;
    public boolean mPriceOrderDes = false;

    public int mFilterPriceMin;
    public int mFilterPriceMax;

    /**
     * Unlike the selected lists, these available-value lists are null after a reset.
     */
    public ArrayList<Integer> mFilterSize;
    public ArrayList<ModelListClothing.Level.Filter.FilterValues> mFilterColor;

    public static FilterContainer getInstance() {
        if (mInstance == null) {
            mInstance = new FilterContainer();
        }

        return mInstance;
    }

    private FilterContainer() {
        resetFilters();
    }

    /**
     * Assigns new lists instead of clearing the existing ones, so a list already handed out, such
     * as one shared with a copy after rollbackFilters, is not emptied.
     */
    public void resetFilters() {

        Log.i(TAG, ">> resetFilters <<");

        mFilterSizeSelecteds = new ArrayList<>();
        mFilterColorSelecteds = new ArrayList<>();

        mPriceOrderAsc = false;
        mPriceOrderDes = false;

        mFilterPriceMin = 0;
        mFilterPriceMax = 0;

        // Lists
        mFilterSize = null;
        mFilterColor = null;
    }

    /**
     * The copy holds its own selected size and colour lists, so changing them in place leaves the
     * copy as it was. Cloneable is implemented, so the null return is not reached in practice.
     */
    public FilterContainer getCopy() {
        FilterContainer filterContainerCopy = null;

        try {
            filterContainerCopy = (FilterContainer) this.clone();
            filterContainerCopy.mFilterSizeSelecteds = new ArrayList<>(mFilterSizeSelecteds);
            filterContainerCopy.mFilterColorSelecteds = new ArrayList<>(mFilterColorSelecteds);

        } catch (CloneNotSupportedException cnse) {
            Log.e(TAG, "CloneNotSupportedException en FilterContainer getCopy!", cnse);
        }

        return filterContainerCopy;
    }

    /**
     * Takes the copy's list objects themselves, so after a rollback this instance and the copy
     * share the selected lists. mModelListClothing, mModelSection and mNameFamily are not
     * restored.
     */
    public void rollbackFilters(FilterContainer filterContainerCopy) {

        mFilterSizeSelecteds = filterContainerCopy.mFilterSizeSelecteds;
        mFilterColorSelecteds = filterContainerCopy.mFilterColorSelecteds;

        mPriceOrderAsc = filterContainerCopy.mPriceOrderAsc;
        mPriceOrderDes = filterContainerCopy.mPriceOrderDes;

        mFilterPriceMin = filterContainerCopy.mFilterPriceMin;
        mFilterPriceMax = filterContainerCopy.mFilterPriceMax;

        // Lists
        mFilterSize = filterContainerCopy.mFilterSize;
        mFilterColor = filterContainerCopy.mFilterColor;
    }

    /**
     * Uses a shallow Object.clone, so every field, including the available lists and the model
     * references, starts out shared with the original. getCopy then replaces only the two selected
     * lists.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
