/*
 * Backs the onboarding ViewPager with the given model list, building each page fragment from its
 * model only when the pager needs it.
 */
package com.pelmebex.activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmebex.activities.fragments.FragmentOnBoard;
import com.pelmebex.activities.models.ModelOnBoard;

import java.util.ArrayList;

/**
 * One FragmentOnBoard page per tutorial model.
 */
public class OnBoardViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ModelOnBoard> mItems;

    public OnBoardViewPagerAdapter(FragmentManager fm, ArrayList<ModelOnBoard> items) {
        super(fm);
        // The list is held, not copied; after changing it, notifyDataSetChanged must be called.
        this.mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentOnBoard.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
