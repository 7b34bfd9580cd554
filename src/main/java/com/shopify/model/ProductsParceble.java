package com.shopify.model;

import com.shopify.buy.model.ProductVariant;

import java.util.List;

/**
 * The variants of the product last opened, handed from the product lists to ProductDetail and
 * the checkout screens.
 */
public class ProductsParceble {
    List<ProductVariant> list;

    public ProductsParceble(List<ProductVariant> list) {
        this.list = list;
    }

    public void setList(List<ProductVariant> list) {
        this.list = list;
    }

    public List<ProductVariant> getList() {
        return list;
    }
}
