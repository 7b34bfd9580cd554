package com.shopify.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.shopify.navigation.LoginFragment;
import com.shopify.navigation.RegisterFragment;

/**
 * Adapter for the logout pager
 */
public class LogOutTabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * No of Tabs
     */
    int mNumOfTabs;

    /**
     * Constructor for logout tab pager adapter with Fragment Manager as a parameter
     * @param fm FragmentManager
     */
    public LogOutTabPagerAdapter(FragmentManager fm, int NumOfTabs) {
        // FragmentStatePagerAdapter saves and destroys pages that leave the screen, so getItem
        // must return a new fragment each time.
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, so mNumOfTabs must not exceed 2.
        Fragment fragment = null;
        switch (position) {

            case 0:
                fragment = new LoginFragment();
                break;

            case 1:
                fragment = new RegisterFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
