package com.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.CartLineItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads the saved addresses and cart from the "com.shopify.common" preferences, where
 * AddNewAddress, CustomerInformation and CartBaseAdapter write them as JSON. Both return null
 * when nothing was saved.
 */
public class Utility {

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.shopify.common", Context.MODE_PRIVATE);
    }

    public LinkedList<Address> getAddressList(Context context) {
        String json = preferences(context).getString("ADDRESS_LIST", "");
        return new Gson().fromJson(json, new TypeToken<LinkedList<Address>>() {
        }.getType());
    }

    public List<CartLineItem> getCartItem(Context context) {
        String json = preferences(context).getString("yourPrefsKey", "");
        return new Gson().fromJson(json, new TypeToken<List<CartLineItem>>() {
        }.getType());
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Adds one tab per title and joins the tabs and the pager both ways.
     */
    public static void setUpTabs(TabLayout tabLayout, ViewPager viewPager, PagerAdapter adapter, String... titles) {
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
