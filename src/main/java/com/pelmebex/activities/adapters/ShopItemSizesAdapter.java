/*
 * Fills a grid with every size of a shop item and colours each cell by whether it appears in the
 * available sizes: not_black when available, grey_clear when not. Cells are FontedTextViews built
 * in code with a fixed width and height from dimens and are reused through convertView. Every cell
 * is disabled, so none can be selected.
 */
package com.pelmebex.activities.adapters;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelmebex.activities.R;
import com.pelmebex.activities.widgets.FontedTextView;

import java.util.List;

public class ShopItemSizesAdapter extends BaseAdapter {

    private static final String TAG = ShopItemSizesAdapter.class.getSimpleName();

    /**
     * Must not be null, because getCount and getItem call it directly.
     */
    private List<String> mAllSizes;
    /**
     * Every cell scans this list, so it must not be null.
     */
    private List<String> mAvailableSizes;

    public ShopItemSizesAdapter(List<String> allSize, List<String> availableSizes) {
        mAllSizes = allSize;
        mAvailableSizes = availableSizes;
    }

    @Override
    public int getCount() {
        return mAllSizes.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllSizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontedTextView textView;
        if (convertView == null) {
            textView = new FontedTextView(parent.getContext());
            // Cells use AbsListView.LayoutParams because the grid is the parent that measures
            // them.
            textView.setLayoutParams(new AbsListView.LayoutParams((int) parent.getContext().getResources().getDimension(R.dimen.item_shop_address_grid_view_item_width),
                    (int) parent.getContext().getResources().getDimension(R.dimen.item_shop_address_grid_view_item_height)));
        } else {
            textView = (FontedTextView) convertView;
        }

        String currentSize = mAllSizes.get(position);
        textView.setText(currentSize);
        // Resetting to grey first is needed because a recycled cell may still carry the dark
        // colour of a size it showed before.
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.grey_clear));

        for (String size : mAvailableSizes) {
            // Matching drops spaces and ignores case, so "X L" matches "xl". The loop does not
            // stop at the first match; later matches set the same colour again.
            if (currentSize.replaceAll(" ", "").equalsIgnoreCase(size.replaceAll(" ", "")))
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.not_black));
        }

        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled below, this marks every cell as disabled, so taps do not select
        // a size.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
