/*
 * Shows the clothing items from the ClothingContainer singleton on the ActivityClothingBase detail
 * screen, for viewing only, with its size, add-to-bag, wishlist and colour controls hidden. The
 * list and the bag-button flag are read before super.onCreate, and the controls are hidden only
 * after it returns. Items are served by position straight from that list.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.models.ModelClothing;

import java.util.ArrayList;

public class ActivityClothingBagWishlist extends ActivityClothingBase {

    private static final String TAG = ActivityClothingBagWishlist.class.getSimpleName();

    private ArrayList<ModelClothing> mClothingArray;
    /**
     * When false, the options menu skips the base class's menu entirely.
     */
    private boolean mShowBagButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hay que setear las variables mClothingArray y mShowBagButton antes de llamar al super!!

        mClothingArray = ClothingContainer.getInstance().mListClothing;
        mShowBagButton = ClothingContainer.getInstance().mShowBagButton;

        if(mClothingArray  == null) {
            finish();
        }

        super.onCreate(savedInstanceState);

        hideViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(mShowBagButton){
            return super.onCreateOptionsMenu(menu);
        }
        // Returning true without calling super shows an empty menu, so there is no bag button.
        return true;
    }

    @Override
    protected ArrayList<ModelClothing> getListClothing() {
        return mClothingArray;
    }


    @Override
    protected ModelClothing getClothing(int position) {
        ModelClothing clothing = null;
        if(mClothingArray != null) {
            clothing = mClothingArray.get(position);
        }
        return clothing;
    }

    @Override
    protected void newClothingSelected() {
        updateBasicView();

        ModelClothing clothing = getActualClothingShowing();

        if(clothing != null) {
            // Keeps the base class's current colour in step with the item now shown, in its
            // two-digit form.
            mColorActual = clothing.getColorMinTwoDigits();
        }
    }

    private void hideViews() {
        mTextViewDetailButtonSize.setVisibility(View.GONE);
        mTextViewDetailButtonAdd.setVisibility(View.GONE);
        mTextViewButtonWishList.setVisibility(View.GONE);
        mLayoutSize.setVisibility(View.GONE);
        mLayoutColors.setVisibility(View.GONE);
    }

}
