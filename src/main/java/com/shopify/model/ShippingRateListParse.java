package com.shopify.model;

import com.shopify.buy.model.ShippingRate;

import java.util.List;

/**
 * The shipping rates of the current checkout, kept for CompleteOrder to choose from.
 */
public class ShippingRateListParse {
    List<ShippingRate> shippingRatesList;

    public List<ShippingRate> getShippingRatesList() {
        return shippingRatesList;
    }

    public void setShippingRatesList(List<ShippingRate> shippingRatesList) {
        this.shippingRatesList = shippingRatesList;
    }
}
