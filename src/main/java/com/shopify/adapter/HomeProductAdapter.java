/*
 * Shows each product as a card with its name, its price after a dollar sign and an optional
 * picture, using the shop grid's cell layout. RecyclerView sizes the list with getItemCount and
 * creates cells in onCreateViewHolder, where the holder finds the three views once.
 * onBindViewHolder fills them from the product at that position.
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
 * The product cards of HOME's horizontal list, drawn with the shop grid's cell.
 */
public class HomeProductAdapter extends RecyclerView.Adapter<HomeProductAdapter.ViewHolder> {
    LinkedList<ProductListItem> productList;
    Context context;

    public HomeProductAdapter(LinkedList<ProductListItem> productList, Context context) {
        this.productList = productList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder expects the ids product_name, product_price and product_img in this shared
        // layout, so renaming them there breaks both lists.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shop_grid_layout_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductListItem feedItem = productList.get(position);
        holder.productName.setText(feedItem.getProductName());
        // The price text is used unformatted, so "9.5" is shown as "$9.5".
        holder.productPrice.setText("$" + feedItem.getProductprice());
        // The picture is requested only when a URL is present; Picasso shows the grid placeholder
        // until it loads.
        if (!TextUtils.isEmpty(feedItem.getProductImages()))
            Picasso.with(context).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_grid).into(holder.productImage);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName, productPrice;
        ImageView productImage;

        public ViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productImage = (ImageView) itemView.findViewById(R.id.product_img);
        }
    }
}
