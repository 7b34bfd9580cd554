// Stand-in for the Buy SDK 1.x model class ShippingRate: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class ShippingRate {
    private String title;
    private String price;

    public String getTitle() { return title; }
    /** The price as text, e.g. "5.00". */
    public String getPrice() { return price; }
}
