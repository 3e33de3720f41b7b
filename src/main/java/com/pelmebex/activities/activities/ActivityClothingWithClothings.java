/*
 * Shows a pager of clothing items taken from the list held in the shared ClothingContainer
 * singleton, and hands that list to the base activity through getListClothing and getClothing.
 * onCreate reads the list before calling super.onCreate, so the list is in place during the base
 * setup. createColorsView rebuilds the color palette for the item currently shown. It adds one
 * label per color, loads each label image with Picasso and disables the label of the color being
 * shown.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.PicassoProgressImageViewCallback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Class created to show a list of ModelClothing
 * taken from ClothingContainer
 */

public class ActivityClothingWithClothings extends ActivityClothingBase {

    private static final String TAG = ActivityClothingWithClothings.class.getSimpleName();

    private ArrayList<ModelClothing> mClothingArray;

    @Override
    protected void onCreate(Bundle bundle) {
        Timber.tag(TAG).i("onCreate");
        // Read from the shared container before super.onCreate, so any base-class setup that calls
        // getListClothing or getClothing already sees the list.
        mClothingArray = ClothingContainer.getInstance().mListClothing;
        if (mClothingArray == null) {
            // finish() only asks the system to close the activity, so execution still continues
            // into super.onCreate below.
            finish();
        }
        super.onCreate(bundle);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected ArrayList<ModelClothing> getListClothing() {
        return mClothingArray;
    }

    @Override
    protected ModelClothing getClothing(int position) {
        ModelClothing modelClothing = null;
        // There is no range check here: ArrayList.get throws IndexOutOfBoundsException for a
        // position outside 0..size-1, so callers must pass a valid position.
        if (mClothingArray != null) {
            modelClothing = mClothingArray.get(position);
        }
        return modelClothing;
    }

    /**
     * Shows one label per available color, disabling the default one
     */
    @Override
    protected void createColorsView() {
        Timber.tag(TAG).i("createColorsView");
        final ModelClothing modelClothing = getActualClothingShowing();

        // Remove all label colors
        mLayoutColors.removeAllViews();

        // The labels were cleared before these checks, so an item without details ends with an
        // empty palette instead of the previous item's labels.
        if (modelClothing == null || modelClothing.getModelClothingDetail() == null) {
            return;
        }

        // Get ModelClothingDetail and ColorsID array to show dinamically
        ModelClothingDetail modelClothingDetail = modelClothing.getModelClothingDetail();
        ArrayList<ModelClothingDetail.Color> colorsAvailable = modelClothing
                .getModelClothingDetail()
                .getColors().colors;
        // With zero or one color there is nothing to choose, so no labels are shown; two or more
        // colors produce one label each.
        if (modelClothingDetail == null || colorsAvailable == null || colorsAvailable.size() <= 1) {
            return;
        }

        // Create layout for the label of color
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Create each label of color (adding them to mLayoutColors)
        String colorDefault = modelClothing.getColorMinTwoDigits();
        for (int i = 0; i < colorsAvailable.size(); i++) {
            ModelClothingDetail.Color color = colorsAvailable.get(i);

            // Label Color
            View viewColorLabel = layoutInflater.inflate(R.layout.clothing_label_color, mLayoutColors, false);
            ImageView imageViewColorBackground = (ImageView) viewColorLabel.findViewById(R.id.clothing_label_color_background);
            ProgressBar progressBarColorImage = (ProgressBar) viewColorLabel.findViewById(R.id.clothing_label_color_progress);

            // Background label color
            if (color.url != null) {
                // While Picasso downloads, the image is hidden and the progress bar is shown. The
                // callback gets both views so it can swap them when the load ends, and NO_STORE
                // keeps the bitmap out of Picasso's memory cache.
                imageViewColorBackground.setVisibility(View.GONE);
                progressBarColorImage.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(color.url)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .into(imageViewColorBackground, new PicassoProgressImageViewCallback(progressBarColorImage, imageViewColorBackground));
            } else {
                // Without a url only the progress bar is hidden, and the image view keeps what the
                // layout gives it.
                progressBarColorImage.setVisibility(View.GONE);
            }

            // Set Tag
            viewColorLabel.setTag(colorsAvailable.get(i).colorId);

            // If this color is default, disable view
            String colorTwoDecimal = ModelUtils.getColorMinTwoDigits(colorsAvailable.get(i).colorId);
            // Both ids are compared in getColorMinTwoDigits form. The label of the color being
            // shown stays in the row but is disabled.
            if (colorDefault != null && colorTwoDecimal != null && colorTwoDecimal.equals(colorDefault)) {
                viewColorLabel.setEnabled(false);
            }

            // Label params
            LinearLayout.LayoutParams paramsLinearLayoutColorlabel = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels as a float, and the cast truncates the fraction.
            paramsLinearLayoutColorlabel.bottomMargin = (int) getResources().getDimension(R.dimen.clothing_margin_label_color);
            // Labels are appended in list order, so the palette follows the order of the colors
            // array.
            mLayoutColors.addView(viewColorLabel, paramsLinearLayoutColorlabel);
        }
    }
}
