/*
 * Holds the name, code and id of one picker entry; they are set in the constructor and only read
 * through getters.
 */
package com.shopify.common;

/**
 * One row of the country or province picker in AddNewAddress.
 */
public class CountryListModel {
    String countryName, countryCode, id;

    public CountryListModel(String countryName, String countryCode, String id) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getId() {
        return id;
    }
}
