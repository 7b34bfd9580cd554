/*
 * Carries one product's text fields, its availability and its variant list between screens. The
 * Parcel constructor reads the values in the same order writeToParcel writes them: eight strings,
 * one byte for availability, then the variants as a Gson JSON string. CREATOR is what the platform
 * uses to rebuild the object from an intent extra.
 */
package com.shopify.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.buy.model.ProductVariant;

import java.util.List;

/**
 * A product as the lists, the cart and the checkout screens show it. It travels between screens
 * in intents; the variants go into the parcel as JSON.
 */
public class ProductListItem implements Parcelable {
    /**
     * Every value, including price, rating and quantity, is kept as text, for example price
     * "12.50" and quantity "1"; nothing here parses them.
     */
    String productId, productName, productImages, productprice, productRating, productQuantity,
            productDescription, productIngredients;
    boolean productIsAvailable;
    /**
     * The variant list is not sent with Parcel's own list support; it goes into the parcel as a
     * JSON string.
     */
    List<ProductVariant> list;

    public ProductListItem(String productId, String productName, String productImages, String productprice,
                           String productRating, String productQuantity, String productDescription,
                           String productIngredients, boolean productIsAvailable, List<ProductVariant> list) {
        this.productId = productId;
        this.productName = productName;
        this.productImages = productImages;
        this.productprice = productprice;
        this.productRating = productRating;
        this.productQuantity = productQuantity;
        this.productDescription = productDescription;
        this.productIngredients = productIngredients;
        this.productIsAvailable = productIsAvailable;
        this.list = list;
    }

    protected ProductListItem(Parcel in) {
        // The read order must match writeToParcel exactly, so a new field has to be added at the
        // same place in both methods; any non-zero byte reads back as true.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readByte() != 0,
                new Gson().<List<ProductVariant>>fromJson(in.readString(), new TypeToken<List<ProductVariant>>() {
                }.getType()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productImages);
        dest.writeString(productprice);
        dest.writeString(productRating);
        dest.writeString(productQuantity);
        dest.writeString(productDescription);
        dest.writeString(productIngredients);
        // Availability is written as 1 or 0.
        dest.writeByte((byte) (productIsAvailable ? 1 : 0));
        // A null list is written as the JSON text "null", which Gson reads back as null.
        dest.writeString(new Gson().toJson(list));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ProductListItem> CREATOR = new Creator<ProductListItem>() {
        @Override
        public ProductListItem createFromParcel(Parcel in) {
            return new ProductListItem(in);
        }

        @Override
        public ProductListItem[] newArray(int size) {
            // The platform fills this array when it unpacks an array of these objects.
            return new ProductListItem[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImages() {
        return productImages;
    }

    public String getProductprice() {
        return productprice;
    }

    public String getProductRating() {
        return productRating;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    /**
     * Quantity is the only value with a setter; ProductDetail.buyNow sets it to "1".
     */
    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductIngredients() {
        return productIngredients;
    }

    public boolean isProductIsAvailable() {
        return productIsAvailable;
    }

    public List<ProductVariant> getList() {
        return list;
    }
}
