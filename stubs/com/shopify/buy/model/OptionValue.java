// Stand-in for the Buy SDK 1.x model class OptionValue: written from the app's calls, not the real library.
package com.shopify.buy.model;

/** One option of a variant, e.g. name "Size", value "100 g". */
public class OptionValue {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
