// Stand-in for the Buy SDK 1.x model class Cart: written from the app's calls, not the real library.
package com.shopify.buy.model;

import java.util.ArrayList;
import java.util.List;

public class Cart {
    private List<CartLineItem> lineItems = new ArrayList<>();

    public List<CartLineItem> getLineItems() { return lineItems; }

    /** Adds one of the variant: a new line, or one more on its line. */
    public void addVariant(ProductVariant variant) {
        CartLineItem line = find(variant);
        if (line == null) lineItems.add(new CartLineItem(variant));
        else line.setQuantity(line.getQuantity() + 1);
    }

    /** Sets the variant's quantity, adding a line for it if there is none. */
    public void setVariantQuantity(ProductVariant variant, int quantity) {
        CartLineItem line = find(variant);
        if (line == null) {
            line = new CartLineItem(variant);
            lineItems.add(line);
        }
        line.setQuantity(quantity);
    }

    private CartLineItem find(ProductVariant variant) {
        for (CartLineItem line : lineItems) {
            if (line.getVariant().getId().equals(variant.getId())) return line;
        }
        return null;
    }
}
