package com.shopify.common;

import android.app.Application;

import com.shopify.buy.dataprovider.BuyClient;

/**
 * The application class named in the manifest. It creates the store client that every screen
 * reaches through the static field.
 */
public class ShopifyStartPoint extends Application {

    public static BuyClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        client = new BuyClient();
    }
}
