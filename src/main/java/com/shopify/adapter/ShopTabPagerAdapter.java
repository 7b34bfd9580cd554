/*
 * Supplies tab pages: position 0 gets a new ShopGridFragment, position 1 a new ShopListFragment,
 * and the page count is the number given to the constructor.
 */
package com.shopify.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.shopify.navigation.ShopGridFragment;
import com.shopify.navigation.ShopListFragment;

public class ShopTabPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public ShopTabPagerAdapter(FragmentManager fm, int NumOfTabs) {
        // FragmentStatePagerAdapter calls getItem only when a page's fragment must be created, and
        // it saves and removes the state of off-screen fragments.
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Any position other than 0 or 1 yields null, so a count above two makes the pager request
        // a null page.
        switch (position) {
            case 0:
                fragment = new ShopGridFragment();
                break;
            case 1:
                fragment = new ShopListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
