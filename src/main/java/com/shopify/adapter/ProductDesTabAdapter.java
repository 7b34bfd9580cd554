package com.shopify.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.shopify.navigation.ProductDescription;
import com.shopify.navigation.ProductIngredients;

/**
 * Adapter for the product description pager
 */
public class ProductDesTabAdapter extends FragmentStatePagerAdapter {
    /**
     * NumOf Tabs
     */
    int mNumOfTabs;

    /**
     * Constructor for product description tab adapter with Fragment Manager as a parameter
     * @param fm FragmentManager
     */
    public ProductDesTabAdapter(FragmentManager fm, int NumOfTabs) {
        // FragmentStatePagerAdapter saves and destroys pages that leave the screen, so getItem
        // must create a new fragment on each call.
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 (description) and 1 (ingredients) return null, so mNumOfTabs must
        // be 2 or less.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ProductDescription();
                break;

            case 1:
                fragment = new ProductIngredients();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
