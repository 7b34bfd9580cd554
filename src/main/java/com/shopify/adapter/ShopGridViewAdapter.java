/*
 * Binds product items to grid cells and filters them by name. The host calls getCount, getItem and
 * getView. getView inflates or reuses a cell, caches its child views in a ViewHolder tag, fills in
 * name, price and a Picasso-loaded image, and forwards taps on the top layout to the registered
 * ViewClickListener with the cell position. getFilter returns one shared ValueFilter. That filter
 * builds a name-matched subset of productList, swaps it into rowItems (the list every other method
 * reads), then shows the placeholder view when nothing is left.
 */
package com.shopify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shopify.R;
import com.shopify.model.ProductListItem;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class ShopGridViewAdapter extends BaseAdapter implements Filterable {

    Context context;
    ValueFilter valueFilter;
    /**
     * Reassigned on every getView call, so it only refers to the views of the cell bound most
     * recently.
     */
    ViewHolder holder = null;
    View placeHolder;
    /**
     * productList is the source ValueFilter scans; rowItems is what is displayed and starts as the
     * same list object, so both names refer to one list until a filter publishes a new one.
     */
    LinkedList<ProductListItem> productList, rowItems;
    private ViewClickListener mViewClickListener;


    /**
     * Leaves both lists and placeHolder null; setProductList must supply rowItems before the host
     * asks for a count, and filtering reads productList, which only the other constructor sets.
     */
    public ShopGridViewAdapter(Context context) {
        this.context = context;

    }

    public ShopGridViewAdapter(Context context, LinkedList<ProductListItem> productsList, View placeHolder) {
        this.context = context;
        productList = productsList;
        rowItems = productsList;
        this.placeHolder = placeHolder;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            if (convertView == null) {
                // A null convertView means no recycled cell exists, so child views are looked up
                // once and stored as the tag; later reuse reads them back from the tag instead of
                // searching again.
                convertView = mInflater.inflate(R.layout.shop_grid_layout_list_item, null);
                holder = new ViewHolder();

                holder.productName = (TextView) convertView
                        .findViewById(R.id.product_name);

                holder.productImage = (ImageView) convertView
                        .findViewById(R.id.product_img);

                holder.productPrice = (TextView) convertView
                        .findViewById(R.id.product_price);

                holder.main = (RelativeLayout) convertView
                        .findViewById(R.id.main);

                holder.topLayout = (RelativeLayout) convertView
                        .findViewById(R.id.topLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final ProductListItem feedItem = rowItems.get(position);


            holder.productName.setText(feedItem.getProductName());
            holder.productPrice.setText("$" + feedItem.getProductprice());
            // Set first so a recycled cell does not keep the previous item's image; when the image
            // string is empty, nothing replaces this drawable.
            holder.productImage.setImageResource(R.drawable.check_sign);

            if (!TextUtils.isEmpty(feedItem.getProductImages()))
                Picasso.with(context).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_grid).into(holder.productImage);

            // Listeners are replaced on every bind, so the captured position always matches the
            // item now shown; mViewClickListener must be set before a tap arrives.
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewClickListener.onItemClicked(position, v);
                }
            });

            holder.topLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mViewClickListener.onItemLongClicked(position, v);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });


        } catch (Exception e) {
            // Any exception while binding is only logged, and the cell is returned as far as it
            // was filled.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every caller gets the same Filter instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position whose element equals this item, so the id equals
        // position unless an earlier element is equal to it.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }


    public void setViewClickListener(ViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    public LinkedList<ProductListItem> getProductList() {
        return rowItems;
    }

    /**
     * Replaces only the displayed list; productList keeps the constructor's list, so the next
     * filter pass builds its result from that list, not this one.
     */
    public void setProductList(LinkedList<ProductListItem> productList) {
        this.rowItems = productList;
    }


    private class ValueFilter extends Filter {

        /**
         * Android's Filter runs this on a worker thread and passes the result to publishResults on
         * the UI thread; it reads productList and leaves rowItems untouched.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                LinkedList<ProductListItem> filterList = new LinkedList<ProductListItem>();

                for (int i = 0; i < productList.size(); i++) {


                    ProductListItem productListItem = productList.get(i);

                    // Case-insensitive substring test: both sides are upper-cased, so the
                    // constraint "pie" matches "Apple Pie".
                    if (productListItem.getProductName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Each match is copied field by field into a new ProductListItem, so the
                        // filtered list holds new objects rather than the source ones.
                        ProductListItem listItem = new ProductListItem(productListItem.getProductId(), productListItem.getProductName(),
                                productListItem.getProductImages(), productListItem.getProductprice(), productListItem.getProductRating(), productListItem.getProductQuantity(),
                                productListItem.getProductDescription(), productListItem.getProductIngredients(), productListItem.isProductIsAvailable(), productListItem.getList());
                        filterList.add(listItem);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty constraint returns productList itself, so clearing the search
                // shows the full source list again.
                results.count = productList.size();
                results.values = productList;
            }


            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // From here on getCount, getItem and getView read this result.
            rowItems = (LinkedList<ProductListItem>) results.values;
            notifyDataSetChanged();

            // The placeholder is shown only for an empty result; INVISIBLE hides it while keeping
            // its layout space.
            if (rowItems.size() < 1) {
                placeHolder.setVisibility(View.VISIBLE);
            } else {
                placeHolder.setVisibility(View.INVISIBLE);
            }

        }

    }


    /**
     * Child views of one cell, stored as that cell's tag so they are found once per inflated cell.
     */
    private class ViewHolder {
        protected TextView productName, productPrice;
        protected ImageView productImage;
        protected RelativeLayout topLayout, main;
    }

    /**
     * Implemented by the host to receive taps and long presses on a cell's top layout, with the
     * adapter position of that cell.
     */
    public interface ViewClickListener {
        void onItemClicked(int position, View v);

        void onItemLongClicked(int position, View v);
    }


}
