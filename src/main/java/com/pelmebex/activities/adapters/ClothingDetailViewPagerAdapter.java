/*
 * Pages through clothing in one of two modes fixed by the constructor: a list gives one
 * FragmentClothingDetail per item, a single item gives one FragmentTotalLook page. Detail
 * fragments are stored by position as getItem creates them so getFragment can reach them later.
 * The total-look fragment is never stored.
 */
package com.pelmebex.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.pelmebex.activities.fragments.FragmentBase;
import com.pelmebex.activities.fragments.FragmentClothingDetail;
import com.pelmebex.activities.fragments.FragmentTotalLook;
import com.pelmebex.activities.models.ModelClothing;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class ClothingDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    /*********************
     * VARIABLES
     *********************/
    private static final String TAG = ClothingDetailViewPagerAdapter.class.getSimpleName();

    private ArrayList<ModelClothing> mItems;

    /**
     * Entries are overwritten when getItem recreates a position and are not removed when the pager
     * drops a fragment.
     */
    private HashMap<Integer, FragmentClothingDetail> mFragments;

    private ModelClothing mModelClothing;


    /**
     * CONSTRUCTOR
     */
    public ClothingDetailViewPagerAdapter(FragmentManager fm, ArrayList<ModelClothing> items) {

        super(fm);

        this.mItems = items;
        this.mFragments = new HashMap<>();
    }

    /**
     * Constructor para Vista del total look
     */
    public ClothingDetailViewPagerAdapter(FragmentManager fm, ModelClothing modelClothing) {

        super(fm);

        Timber.tag(TAG).i("ClothingDetailViewPagerAdapter");
        this.mModelClothing = modelClothing;
        this.mFragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {

        FragmentBase fragment = null;

        // List mode wins when mItems is set; with neither source getItem returns null and getCount
        // is 0.
        if (mItems != null) {

            Timber.tag(TAG).v("getItem");
            fragment = FragmentClothingDetail.newInstance(mItems.get(position));
            mFragments.put(position, (FragmentClothingDetail) fragment);

        } else if (mModelClothing != null) {
            fragment = FragmentTotalLook.newInstance(mModelClothing);
        }

        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the page index as text, e.g. "2".
        return String.valueOf(position);
    }


    @Override
    public int getCount() {

        int count = 0;

        if (mItems != null) {
            count = mItems.size();

        } else if (mModelClothing != null) {
            count = 1;
        }

        return count;
    }


    /**
     * Método que devuelve un fragmento
     */
    public FragmentClothingDetail getFragment(int position) {

        // Null for a position never created in list mode, or removed by
        // clearFragmentsExceptPositionGiven.
        return mFragments != null ? mFragments.get(position) : null;

    }

    /**
     * Método que limpia todos los Fragmentos menos el correspondiente a la posición indicada
     */
    public void clearFragmentsExceptPositionGiven(int pos) {

        try {
            FragmentClothingDetail fragment = mFragments.get(pos);
            // Only the given position's entry survives; if it was absent, a null value is stored
            // under pos.
            mFragments.clear();

            mFragments.put(pos, fragment);

        } catch (Exception e) {
            Log.e(TAG, "Exception clearing fragments for position: " + pos, e);

        }
    }


}
