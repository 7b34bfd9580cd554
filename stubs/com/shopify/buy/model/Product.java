// Stand-in for the Buy SDK 1.x model class Product: written from the app's calls, not the real library.
package com.shopify.buy.model;

import java.util.List;

public class Product {
    private String productId;
    private String title;
    private String bodyHtml;
    private List<Image> images;
    private List<ProductVariant> variants;

    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public String getBodyHtml() { return bodyHtml; }
    public List<Image> getImages() { return images; }
    public List<ProductVariant> getVariants() { return variants; }

    /** True when any variant is available. */
    public boolean isAvailable() {
        for (ProductVariant v : variants) {
            if (v.isAvailable()) return true;
        }
        return false;
    }
}
