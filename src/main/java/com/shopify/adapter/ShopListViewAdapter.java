/*
 * Binds product items to list rows and narrows them by a name search. getView inflates a row or
 * reuses a recycled one, keeps its child views in a ViewHolder tag, writes name and price, starts
 * a Picasso image load, and routes taps and long presses on the top layout to the
 * ViewClickListener. getFilter hands out one ValueFilter. Its background pass collects copies of
 * the productList items whose names contain the search text; its UI-thread pass replaces rowItems,
 * the list the count, item and view methods read, and toggles the placeholder view.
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

public class ShopListViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * productList is the unfiltered source; rowItems is the displayed list and begins as the same
     * object, diverging only when a filter result or setProductList replaces it.
     */
    LinkedList<ProductListItem> productList, rowItems;
    ViewClickListener mViewClickListener;
    ValueFilter valueFilter;
    /**
     * Overwritten on each getView call with the holder of the row being bound.
     */
    ViewHolder holder = null;
    View placeHolder;


    /**
     * Sets only the context; rowItems, productList and placeHolder stay null until assigned, and
     * only rowItems has a setter.
     */
    public ShopListViewAdapter(Context context) {
        this.context = context;

    }

    public ShopListViewAdapter(Context context, LinkedList<ProductListItem> productsList, View placeHolder) {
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
                // Runs only when no recycled row is offered; the looked-up views are stored as the
                // tag so reuse skips the lookups.
                convertView = mInflater.inflate(R.layout.shop_list_layout_list_item, null);
                holder = new ViewHolder();

                holder.topLayout = (RelativeLayout) convertView
                        .findViewById(R.id.topLayout);

                holder.productImage = (ImageView) convertView
                        .findViewById(R.id.productImage);

                holder.productName = (TextView) convertView
                        .findViewById(R.id.product_name);

                holder.productPrice = (TextView) convertView
                        .findViewById(R.id.price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ProductListItem feedItem = rowItems.get(position);
            holder.productName.setText(feedItem.getProductName());
            holder.productPrice.setText("$" + feedItem.getProductprice());
            // Clears any image left from the row's earlier item; if the item has no image string,
            // this drawable remains.
            holder.productImage.setImageResource(R.drawable.check_sign);

            if (!TextUtils.isEmpty(feedItem.getProductImages()))
                Picasso.with(context).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_list).into(holder.productImage);

            // New listeners on each bind overwrite those from the row's previous position, so the
            // reported position is the current one; a tap needs mViewClickListener to be set.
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
                    // true consumes the long press, so the click listener does not also run on
                    // release.
                    return true;
                }
            });


        } catch (Exception e) {
            // Binding errors are printed and swallowed, and the row is returned in whatever state
            // it reached.
            e.printStackTrace();
        }

        return convertView;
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
        // Gives the first index whose element equals this item, which is the position itself
        // unless an equal item sits earlier.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public void notifyDataSetChanged()

    {
        super.notifyDataSetChanged();

    }


    public LinkedList<ProductListItem> getProductList() {
        return rowItems;
    }

    /**
     * Changes only the displayed list; a later filter pass starts again from productList.
     */
    public void setProductList(LinkedList<ProductListItem> productList) {
        this.rowItems = productList;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    @Override
    public Filter getFilter() {
        // Built lazily once, so each getFilter call returns the same instance.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    private class ValueFilter extends Filter {
        /**
         * Called by Android's Filter on a background thread; the result goes to publishResults on
         * the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                LinkedList<ProductListItem> filterList = new LinkedList<ProductListItem>();

                for (int i = 0; i < productList.size(); i++) {
                    ProductListItem productListItem = productList.get(i);

                    // Both name and search text are upper-cased, so "TEA" matches "Green tea".
                    if (productListItem.getProductName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Matches are rebuilt as new ProductListItem objects from every getter,
                        // not added by reference.
                        ProductListItem listItem = new ProductListItem(productListItem.getProductId(), productListItem.getProductName(),
                                productListItem.getProductImages(), productListItem.getProductprice(), productListItem.getProductRating(), productListItem.getProductQuantity(),
                                productListItem.getProductDescription(), productListItem.getProductIngredients(), productListItem.isProductIsAvailable(), productListItem.getList());
                        filterList.add(listItem);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // With no search text the source list object itself is the result, restoring the
                // full list.
                results.count = productList.size();
                results.values = productList;
            }


            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Swaps the displayed list; notifyDataSetChanged then makes the host redraw from it.
            rowItems = (LinkedList<ProductListItem>) results.values;
            notifyDataSetChanged();

            // An empty result shows the placeholder; otherwise it becomes INVISIBLE and keeps its
            // layout space.
            if (rowItems.size() < 1) {
                placeHolder.setVisibility(View.VISIBLE);
            } else {
                placeHolder.setVisibility(View.INVISIBLE);
            }

        }

    }


    /**
     * Cached child views of one row, kept in the row's tag.
     */
    private class ViewHolder {

        protected RelativeLayout topLayout;
        protected ImageView productImage;
        protected TextView productName, productPrice;
    }

    /**
     * Callback the host implements for row taps and long presses, receiving the adapter position
     * and the tapped view.
     */
    public interface ViewClickListener {
        void onItemClicked(int position, View v);

        void onItemLongClicked(int position, View v);
    }


}
