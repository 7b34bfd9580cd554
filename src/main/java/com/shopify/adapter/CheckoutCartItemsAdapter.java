/*
 * Shows each product of a list as a read-only row with its name, its price after a dollar sign, a
 * "Qty:" label and an optional picture. RecyclerView asks getItemCount for the number of rows and
 * builds rows through onCreateViewHolder, whose holder looks up the four views once.
 * onBindViewHolder then fills those views from the product at the row's position.
 */
package com.shopify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shopify.R;
import com.shopify.model.ProductListItem;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

/**
 * The read-only cart lines of the checkout screens.
 */
public class CheckoutCartItemsAdapter extends RecyclerView.Adapter<CheckoutCartItemsAdapter.ViewHolder> {
    /**
     * The list is stored as passed, not copied, so the owner's later changes appear once the
     * adapter is notified; LinkedList.get walks the nodes, so a bind costs time that grows with
     * the position.
     */
    LinkedList<ProductListItem> productList;
    Context context;

    public CheckoutCartItemsAdapter(LinkedList<ProductListItem> productList, Context context) {
        this.productList = productList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row XML's layout params, while
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.checkout_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductListItem feedItem = productList.get(position);
        holder.productName.setText(feedItem.getProductName());
        // The price string is shown as stored, with no number formatting, for example "12.50"
        // becomes "$12.50".
        holder.price.setText("$" + feedItem.getProductprice());
        holder.quantity.setText("Qty: " + feedItem.getProductQuantity());
        // Picasso is called only for a non-empty URL; with a null or empty URL this bind leaves
        // the image view unchanged.
        if (!TextUtils.isEmpty(feedItem.getProductImages()))
            Picasso.with(context).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_list).into(holder.productImage);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName, price, quantity;
        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            price = (TextView) itemView.findViewById(R.id.price);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
        }
    }
}
