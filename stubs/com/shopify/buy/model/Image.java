// Stand-in for the Buy SDK 1.x model class Image: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class Image {
    private String src;

    public String getSrc() { return src; }
}
