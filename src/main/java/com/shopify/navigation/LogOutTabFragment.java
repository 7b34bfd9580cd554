/*
 * Builds a two-tab page for logging in and registering, with a swipeable pager kept in step with
 * the tabs.
 */
package com.shopify.navigation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shopify.R;
import com.shopify.adapter.LogOutTabPagerAdapter;
import com.shopify.common.Utility;

/**
 * Drawer page with two tabs to log in or register.
 */
public class LogOutTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_pager, container, false);
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one; the page count of 2 matches the two titles.
        Utility.setUpTabs((TabLayout) rootView.findViewById(R.id.tab_layout), (ViewPager) rootView.findViewById(R.id.pager),
                new LogOutTabPagerAdapter(getChildFragmentManager(), 2), "LOGIN", "REGISTER");
        return rootView;
    }
}
