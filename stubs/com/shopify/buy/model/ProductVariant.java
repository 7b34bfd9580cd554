// Stand-in for the Buy SDK 1.x model class ProductVariant: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class ProductVariant {
    private String id;
    private String productId;
    private String productTitle;
    private String title;
    private String price;
    private boolean available;

    public String getId() { return id; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductTitle() { return productTitle; }
    public void setProductTitle(String productTitle) { this.productTitle = productTitle; }
    /** The price as text, e.g. "19.99". */
    public String getPrice() { return price; }
    public boolean isAvailable() { return available; }
}
