/*
 * Shows a pager of clothing items from the Level stored in the shared ClothingContainer singleton.
 * The level is read before super.onCreate, and its item list serves the base activity through
 * getListClothing and getClothing.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.util.Log;

import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelListClothing;

import java.util.ArrayList;

/**
 * Class created to show a list of ModelClothing
 * get from {ModelListClothing.Level}
 */

public class ActivityClothingWithLevel extends ActivityClothingBase {
    private static final String TAG = ActivityClothingWithLevel.class.getSimpleName();

    private ModelListClothing.Level mLevel;

    @Override
    protected void onCreate(Bundle bundle) {
        mLevel = ClothingContainer.getInstance().mLevel;

        // Nothing to show --> close
        if (mLevel == null || mLevel.getItems() == null) {
            // finish() does not end onCreate, so super.onCreate still runs after it.
            finish();
        }
        super.onCreate(bundle);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected ArrayList<ModelClothing> getListClothing() {
        return mLevel != null ? mLevel.getItems() : null;
    }

    @Override
    protected ModelClothing getClothing(int position) {
        ModelClothing clothing = null;
        // Any exception, such as a position out of range or a null item list, is logged and turned
        // into a null result.
        try {
            if (mLevel != null) {
                clothing = mLevel.getItems().get(position);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception obtaining ModelClothing (position: " + position + ")");
        }
        return clothing;
    }
}
