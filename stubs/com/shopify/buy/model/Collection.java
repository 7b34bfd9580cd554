// Stand-in for the Buy SDK 1.x model class Collection: written from the app's calls, not the real library.
package com.shopify.buy.model;

import java.util.List;

public class Collection {
    private String collectionId;
    private String handle;
    private List<String> productIds;

    public String getCollectionId() { return collectionId; }
    public String getHandle() { return handle; }
    /** Ids of the products in this collection, in display order. */
    public List<String> getProductIds() { return productIds; }
}
