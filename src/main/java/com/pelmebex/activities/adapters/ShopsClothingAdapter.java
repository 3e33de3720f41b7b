/*
 * Shows the shops that stock a chosen garment, reusing the parent adapter's three rows per shop
 * but replacing the address row with a richer one. That row shows the address, an image of the
 * selected colour and a grid of sizes, or a notice when this shop has none in that colour. The
 * selected colour is read from the garment detail each time a row is drawn, so the rows follow the
 * current selection whenever the list is redrawn.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.CountryUnitsManager;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelShop;
import com.pelmebex.activities.models.ModelShopClothing;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.widgets.ExpandableHeightGridView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This adapter is responsible for showing the shops where the clothing selected is available.
 */
public class ShopsClothingAdapter extends ShopsAdapter {

    // Log var
    private static final String TAG = ShopsClothingAdapter.class.getSimpleName();
    /**
     * Source of the garment's colours, its sizes and the currently selected colour id.
     */
    private ModelClothingDetail mModelClothingDetail;

    public ShopsClothingAdapter(Context context, ArrayList<ModelShopClothing> items,
                                ModelClothingDetail modelClothingDetail,
                                CountryUnitsManager unitsManager) {
        super(context, items);
        mModelClothingDetail = modelClothingDetail;
        // The parent appends this unit to the rounded distance in the map row.
        mUnitDistance = unitsManager.getUnitDistance();
    }

    @Override
    public View getGroupViewAddress(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderAddress holder;
        // Only a view tagged with this class's holder is reused; rows tagged by the map or call
        // holders are inflated again.
        if (convertView != null && convertView.getTag() instanceof ViewHolderAddress) {
            holder = (ViewHolderAddress) convertView.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolderAddress();

            convertView = mInflater.inflate(R.layout.item_shop_address_detail, parent, false);
            holder.textAddress = (TextView) convertView.findViewById(R.id.item_shop_address_textview_address);
            holder.colorImageView = (ImageView) convertView.findViewById(R.id.item_shop_address_image_view_color);
            holder.sizesGridView = (ExpandableHeightGridView) convertView.findViewById(R.id.item_shop_address_grid_view_shop_sizes);
            holder.noAvailableSizesTextView = (TextView) convertView.findViewById(R.id.item_shop_address_text_view_no_sizes);

            convertView.setTag(holder);
        }

        ModelShop item = getGroup(groupPosition);
        // Each shop spans PARTS_VIEW group positions, so dividing gives the shop index; for
        // example, position 6 with PARTS_VIEW 3 is shop 2.
        ShopItemSizesAdapter gridViewAdapter = getGridViewAdapter(groupPosition / PARTS_VIEW);

        // A null adapter means the shop stocks no size in the selected colour, so the grid is
        // hidden and the notice is shown in its place.
        if (gridViewAdapter == null) {
            holder.sizesGridView.setVisibility(View.GONE);
            holder.noAvailableSizesTextView.setVisibility(View.VISIBLE);
            holder.noAvailableSizesTextView.setText(mStringsManager.getText(R.id.weardetails_nosizesavailable));
        } else {
            holder.sizesGridView.setVisibility(View.VISIBLE);
            holder.sizesGridView.setAdapter(gridViewAdapter);
            holder.sizesGridView.setExpanded(true);
            holder.noAvailableSizesTextView.setVisibility(View.GONE);
        }

        if (item.getAddress() != null) {
            holder.textAddress.setText(item.getAddress());
        } else {
            holder.textAddress.setText("");
        }

        ModelClothingDetail.Color selectedColor = getSelectedColor();
        // Together the two memory policies skip both reading from and writing to Picasso's memory
        // cache for this image.
        Picasso.with(parent.getContext())
                .load(selectedColor.url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_STORE)
                .into(holder.colorImageView);

        return convertView;
    }

    /**
     * Gets the GridView Adapter
     *
     * @param position the position of the shop
     * @return grid view adapter or null if there are no sizes available
     */
    private ShopItemSizesAdapter getGridViewAdapter(int position) {
        ModelClothingDetail.Color selectedColor = getSelectedColor();

        // The constructor only accepts ModelShopClothing items, so this cast holds for every
        // entry.
        ModelShopClothing currentShop = (ModelShopClothing) mItems.get(position);
        ArrayList<String> allSizes = new ArrayList<String>();
        // The grid lists every size of the selected colour, and the shop's sizes mark which of
        // them are available.
        for (ModelClothingDetail.Size size : selectedColor.sizes) {
            allSizes.add(size.name);
        }

        ArrayList<String> availableSizes = new ArrayList<String>();
        for (ModelShopClothing.ModelShopClothingColor clothingColor : currentShop.getColors()) {
            // Both ids are passed through the same minimum-two-digit formatting before comparison,
            // so ids that differ only in that formatting still match; every matching shop colour
            // adds its sizes.
            if (ModelUtils.getColorMinTwoDigits(clothingColor.color).equals(ModelUtils.getColorMinTwoDigits(selectedColor.colorId))) {
                availableSizes.addAll(clothingColor.sizes);
            }
        }
        return availableSizes.isEmpty() ? null : new ShopItemSizesAdapter(allSizes, availableSizes);
    }

    /**
     * Gets the color currently selected.
     */
    private ModelClothingDetail.Color getSelectedColor() {
        return mModelClothingDetail.getColors().getColorFromId(mModelClothingDetail.getColorSelected());
    }

    /**
     * The ViewHolder that holds the elements to show in the address element
     */
    private class ViewHolderAddress {
        /**
         * This private holder is separate from the parent's holder of the same name and adds the
         * colour image, the size grid and the no-sizes notice.
         */
        TextView textAddress;
        ImageView colorImageView;
        ExpandableHeightGridView sizesGridView;
        TextView noAvailableSizesTextView;
    }
}
