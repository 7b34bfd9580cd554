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

    /** The first variant having every given option (name and value); the first variant for an empty list; else null. */
    public ProductVariant getVariant(List<OptionValue> options) {
        for (ProductVariant v : variants) {
            boolean all = true;
            for (OptionValue wanted : options) {
                boolean found = false;
                for (OptionValue o : v.getOptionValues()) {
                    if (o.getName().equals(wanted.getName()) && o.getValue().equals(wanted.getValue())) found = true;
                }
                if (!found) all = false;
            }
            if (all) return v;
        }
        return null;
    }
}
