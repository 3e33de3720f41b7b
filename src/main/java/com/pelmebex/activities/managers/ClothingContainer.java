/*
 * Process-wide singleton holding the clothing-browsing selection (tile, section, item list,
 * selected position, level, chosen item and a bag-button flag) as public mutable fields that
 * screens write and read directly. getInstance creates it lazily on first use.
 */
package com.pelmebex.activities.managers;

import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;

import java.util.ArrayList;

public class ClothingContainer {

    private static ClothingContainer mInstance = null;

    public ModelTile mModelTile;
    public ModelSection mModelSection;
    public int mPositionSelected;
    public ArrayList<ModelClothing> mListClothing;
    public boolean mShowBagButton;
    public ModelListClothing.Level mLevel;
    public ModelClothing mModelClothing;

    public static ClothingContainer getInstance() {
        if (mInstance == null) {
            mInstance = new ClothingContainer();
        }
        return mInstance;
    }

    private ClothingContainer() {
        resetFilters();
    }

    /**
     * The constructor also calls this, so a new instance starts with every field null, zero or
     * false.
     */
    public void resetFilters() {
        mModelTile = null;
        mModelSection = null;
        mPositionSelected = 0;
        mListClothing = null;
        mShowBagButton = false;
        mLevel = null;
        mModelClothing = null;
    }
}
