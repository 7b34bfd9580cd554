/*
 * Reads and writes single string values in the app's default SharedPreferences, one getter per
 * key. Each getter returns an empty string when its key is absent, and each setter writes through
 * put.
 */
package com.shopify.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * User and product values kept in the default preferences, under the keys that
 * NavigationDrawer.doLogout clears. The cart counter is kept as text.
 */
public class ShopifyPreferences {

    /**
     * The default preferences file is separate from the "com.shopify.common" file used for the
     * cart and addresses.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void put(Context context, String key, String value) {
        // commit writes to disk on the calling thread and returns whether it succeeded; the result
        // is ignored here.
        preferences(context).edit().putString(key, value).commit();
    }

    public static String getUserEmail(Context context) {
        return preferences(context).getString("user_email", "");
    }

    public static void setUserEmail(Context context, String email) {
        put(context, "user_email", email);
    }

    public static String getCartCounter(Context context) {
        // Returns an empty string before the first item is added, and ProductDetail treats that as
        // zero.
        return preferences(context).getString("cart_counter", "");
    }

    public static void setCartCounter(Context context, String counter) {
        put(context, "cart_counter", counter);
    }

    public static String getUserImageUrl(Context context) {
        return preferences(context).getString("user_image_url", "");
    }

    public static String getLocation(Context context) {
        return preferences(context).getString("user_location", "");
    }

    public static String getName(Context context) {
        return preferences(context).getString("name", "");
    }

    public static String getProductDetail(Context context) {
        return preferences(context).getString("product_detail", "");
    }

    public static void setProductDetail(Context context, String detail) {
        // Editor.putString with a null value removes the key, so a product without a description
        // makes getProductDetail return "".
        put(context, "product_detail", detail);
    }

    public static String getProductIngredients(Context context) {
        return preferences(context).getString("product_ingredients", "");
    }

    public static void setProductIngredients(Context context, String ingredients) {
        put(context, "product_ingredients", ingredients);
    }
}
