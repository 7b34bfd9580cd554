// Stand-in for the Buy SDK 1.x model class CartLineItem: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class CartLineItem {
    private ProductVariant variant;
    private String productId;
    private long quantity;

    /** One of the variant. */
    public CartLineItem(ProductVariant variant) {
        this.variant = variant;
        this.productId = variant.getProductId();
        this.quantity = 1;
    }

    public ProductVariant getVariant() { return variant; }
    public String getProductId() { return productId; }
    public long getQuantity() { return quantity; }
    public void setQuantity(long quantity) { this.quantity = quantity; }
}
