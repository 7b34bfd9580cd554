/*
 * Shows cart products as rows with an image, name, price and editable quantity, and keeps a
 * total-price label in step with the list. The seven-argument constructor sums price times
 * quantity over productList and writes the total. Each row's remove, decrease and increase
 * handlers change productList and rewrite the JSON cart in the "com.shopify.common"
 * SharedPreferences file. They then build a new adapter only to recompute that total. The
 * line-item list stored under "yourPrefsKey" and the image-URL list under "cart_image_list" use
 * the same positions as productList, so all three must hold the same items in the same order.
 */
package com.shopify.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.R;
import com.shopify.buy.model.CartLineItem;
import com.shopify.common.ShopifyPreferences;
import com.shopify.model.ProductListItem;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to view Products added in Cart
 */
public class CartBaseAdapter extends RecyclerView.Adapter<CartBaseAdapter.CustomViewHolder> {
    /**
     * List of products added
     */
    LinkedList<ProductListItem> productList;
    /**
     * Context
     */
    private Context mContext;
    /**
     * total price
     */
    TextView totalprice;
    /**
     * imageView
     */
    View imageView;
    /**
     * Total Relative View
     */
    View relativeTotal;
    /**
     * Relative button
     */
    View RelativeBtn;
    /**
     * View
     */
    View view;
    /**
     * Product Quantity
     */
    int productq;
    /**
     * Sum total
     */
    double sum;

    /**
     * Parameterized constructor
     *
     * @param productList
     * @param context
     */
    public CartBaseAdapter(LinkedList<ProductListItem> productList, Context context) {
        // Sets no total or visibility views and computes no sum. The row handlers touch those
        // views, so screens whose rows use the buttons need the seven-argument constructor.
        this.productList = productList;
        this.mContext = context;
    }

    /**
     * Parameterized Constructor
     */

    public CartBaseAdapter(LinkedList<ProductListItem> productList, Context context, TextView totalprice, View imageView, View relativeTotal, View relativeBtn, View view) {
        this.productList = productList;
        this.mContext = context;
        this.totalprice = totalprice;
        this.imageView = imageView;
        this.relativeTotal = relativeTotal;
        this.RelativeBtn = relativeBtn;
        this.view = view;

        String[] price = new String[productList.size()];
        String[] quantity = new String[productList.size()];
        for (int i = 0; i < productList.size(); i++) {

            price[i] = productList.get(i).getProductprice();
            quantity[i] = productList.get(i).getProductQuantity();
            // Price is parsed as a double and quantity as a long, so a non-numeric string throws
            // NumberFormatException. For example, prices "2.50" and "1.99" with quantities "3" and
            // "1" give 7.5 + 1.99 = 9.49.
            sum = sum + (Double.parseDouble(price[i])) * (Long.parseLong(quantity[i]));
        }
        // Rounds the sum to cents, then cuts any float noise left in its text to two digits.
        // A value like 12.5 keeps one digit and shows as "$12.5".
        sum = Math.round(sum * 100) / 100.0;
        if (String.valueOf(sum).contains(".")) {
            int index = String.valueOf(sum).indexOf(".");
            // For 9.49 the text after the dot is ".49", length 3, so nothing is cut; only text
            // longer than a dot plus two digits is shortened.
            if(String.valueOf(sum).substring(index).length() > 3){
                sum = Double.parseDouble(String.valueOf(sum).substring(0, index) + String.valueOf(sum).substring(index, index+3));
            }
        }
        String dollar = "$";
        // The text comes from Double.toString, so a total of 9 shows as "$9.0" and an empty cart
        // as "$0.0".
        totalprice.setText(dollar.concat(String.valueOf(sum)));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_cart_list_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // Declared final so the click handlers below can read and update this same item.
        final ProductListItem feedItem = productList.get(position);
        holder.productName.setText(feedItem.getProductName());
        holder.productPrice.setText("$" + feedItem.getProductprice());
        holder.itemCount.setText(feedItem.getProductQuantity());
        // Skips the image load when there is no URL; otherwise Picasso shows placeholder_list
        // until the image arrives.
        if (!TextUtils.isEmpty(feedItem.getProductImages()))
            Picasso.with(mContext).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_list).into(holder.productImage);

        /**
         * To delete Product from Cart
         */
        holder.remove_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = mContext.getSharedPreferences("com.shopify.common", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                Gson gson = new Gson();
                // All three handlers use this file and key; "yourPrefsKey" holds a JSON array of
                // CartLineItem in cart order.
                String jsonPreferences = prefs.getString("yourPrefsKey", "");
                Type type = new TypeToken<List<CartLineItem>>() {
                }.getType();
                List<CartLineItem> Product = gson.fromJson(jsonPreferences, type);

                // The name is read before the removals below, while position still points at this
                // product.
                Toast.makeText(mContext, "Successfully removed " + productList.get(position).getProductName() + " from cart.", Toast.LENGTH_LONG).show();
                // The same index is removed from the stored line items, productList and the image
                // URLs, which keeps the three lists aligned for the next tap.
                Product.remove(position);
                productList.remove(position);

                String ImageURL = prefs.getString("cart_image_list" , "");
                Type typeImage = new TypeToken<List<String>>() {}.getType();
                List<String> imagesURLs = gson.fromJson(ImageURL, typeImage);
                imagesURLs.remove(position);


                // Rebinds every visible row, so the handlers capture the new positions after the
                // remaining items shift up.
                notifyDataSetChanged();
                // Constructing an adapter reruns the summing code over the shared productList and
                // writes the total label; the new object itself is not kept.
                new CartBaseAdapter(productList, mContext, totalprice, imageView, relativeTotal, RelativeBtn, view);

                String ImageList = gson.toJson(imagesURLs);
                edit.putString("cart_image_list", ImageList);
                // commit writes synchronously; the image list is saved here and the line items by
                // the second commit below.
                edit.commit();

                String json = gson.toJson(Product);
                edit.putString("yourPrefsKey", json);
                edit.commit();
                // The badge counter is stored as a string and is lowered by one only when a value
                // exists, so an absent counter stays absent.
                String cartBadge = ShopifyPreferences.getCartCounter(mContext);
                if (!TextUtils.isEmpty(cartBadge)) {
                    int badge = Integer.parseInt(cartBadge);
                    badge = badge - 1;
                    ShopifyPreferences.setCartCounter(mContext, String.valueOf(badge));
                }
                // With no products left, the empty-cart image shows and the total, button and
                // extra view are hidden; otherwise the reverse.
                if (productList.size() < 1) {
                    imageView.setVisibility(View.VISIBLE);
                    relativeTotal.setVisibility(View.INVISIBLE);
                    RelativeBtn.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);

                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    relativeTotal.setVisibility(View.VISIBLE);
                    RelativeBtn.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }

            }
        });
        /**
         * To decrease the quantity of cart item by using icon
         */
        holder.decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the number shown in the EditText, so a value typed into the field
                // counts; text that is not a number throws NumberFormatException.
                String itemQuan = holder.itemCount.getText().toString();
                if (!TextUtils.isEmpty(itemQuan)) {
                    productq = Integer.parseInt(itemQuan);
                    productq--;
                    // Quantity never goes below 1: from "1", productq becomes 0 and the tap does
                    // nothing.
                    if (productq > 0) {
                        SharedPreferences prefs = mContext.getSharedPreferences("com.shopify.common", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        Gson gson = new Gson();
                        String jsonPreferences = prefs.getString("yourPrefsKey", "");
                        Type type = new TypeToken<List<CartLineItem>>() {
                        }.getType();
                        List<CartLineItem> Products = gson.fromJson(jsonPreferences, type);
                        // Updates the stored line item at this row's index, then the field, the
                        // list item and the total.
                        Products.get(position).setQuantity(productq);
                        String json = gson.toJson(Products);
                        edit.putString("yourPrefsKey", json);
                        edit.commit();
                        holder.itemCount.setText(String.valueOf(productq));
                        feedItem.setProductQuantity(String.valueOf(productq));
                        new CartBaseAdapter(productList, mContext, totalprice, imageView, relativeTotal, RelativeBtn, view);
                    }
                }
            }
        });
        /**
         * To increase the quantity of cart item by using icon
         */

        holder.incrementQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemQuan = holder.itemCount.getText().toString();
                if (!TextUtils.isEmpty(itemQuan)) {
                    productq = Integer.parseInt(itemQuan);
                    productq++;
                    // Quantity is capped at 5: from "5", productq becomes 6 and the tap does
                    // nothing.
                    if (productq <= 5) {
                        holder.itemCount.setText(String.valueOf(productq));
                        feedItem.setProductQuantity(String.valueOf(productq));
                        SharedPreferences prefs = mContext.getSharedPreferences("com.shopify.common", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        Gson gson = new Gson();
                        String jsonPreferences = prefs.getString("yourPrefsKey", "");
                        Type type = new TypeToken<List<CartLineItem>>() {
                        }.getType();
                        List<CartLineItem> Products = gson.fromJson(jsonPreferences, type);
                        Products.get(position).setQuantity(productq);
                        String json = gson.toJson(Products);
                        edit.putString("yourPrefsKey", json);
                        edit.commit();
                        // Recomputes the total after feedItem was updated above, since the sum
                        // reads quantities from productList.
                        new CartBaseAdapter(productList, mContext, totalprice, imageView, relativeTotal, RelativeBtn, view);
                    }
                }
            }
        });
    }

    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Gives the index of the first equal item, which for distinct items is the position; the
        // linked-list scan grows with the position.
        return productList.indexOf(getItem(position));
    }


    protected class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView remove_product;
        protected ImageView decrease;
        protected ImageView incrementQuantity;
        protected ImageView productImage;
        protected EditText itemCount;
        protected TextView productName;
        protected TextView productPrice;


        private CustomViewHolder(View itemView) {
            super(itemView);
            this.productImage = (ImageView) itemView.findViewById(R.id.productImage);
            this.remove_product = (ImageView) itemView.findViewById(R.id.remove_product);
            this.decrease = (ImageView) itemView.findViewById(R.id.decrease);
            this.incrementQuantity = (ImageView) itemView.findViewById(R.id.incrementQuantity);
            this.itemCount = (EditText) itemView.findViewById(R.id.itemCount);
            this.productName = (TextView) itemView.findViewById(R.id.product_name);
            this.productPrice = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
