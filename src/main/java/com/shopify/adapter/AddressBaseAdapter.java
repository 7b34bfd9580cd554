/*
 * Shows each Address in the list as one row of a RecyclerView, with the name and a single
 * comma-joined address line. onCreateViewHolder inflates a row, and CustomViewHolder finds its two
 * text views once. onBindViewHolder then fills them from the Address at that position, adding the
 * province only when it is not empty.
 */
package com.shopify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shopify.R;
import com.shopify.buy.model.Address;

import java.util.LinkedList;

/**
 * Adapter which is used to view Address list
 */
public class AddressBaseAdapter extends RecyclerView.Adapter<AddressBaseAdapter.CustomViewHolder> {
    /**
     * List to store Address data
     */
    LinkedList<Address> addressList;
    /**
     * Context
     */
    private Context mContext;

    /**
     * Parameterized constructor
     *
     * @param addressList
     * @param context
     */
    public AddressBaseAdapter(LinkedList<Address> addressList, Context context) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear only
        // after the caller notifies the adapter.
        this.addressList = addressList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the row's root element are
        // ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.checkout_address_list_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddressBaseAdapter.CustomViewHolder holder, int position) {
        Address feedItem = addressList.get(position);
        holder.userName.setText(feedItem.getFirstName() + " " + feedItem.getLastName());
        if (TextUtils.isEmpty(feedItem.getProvince())) {
            // Province is empty or null here, so it is left out: address1 "1 Main St", city
            // "Springfield", zip "12345", country "US" and phone "555" read as "1 Main
            // St,Springfield,12345,US,555".
            holder.userAddress.setText((feedItem.getAddress1() + "," + feedItem.getCity() + "," + feedItem.getZip() + "," + feedItem.getCountry() + "," + feedItem.getPhone()));
        } else
            holder.userAddress.setText((feedItem.getAddress1() + "," + feedItem.getCity() + "," + feedItem.getZip() + "," + feedItem.getProvince() + "," +feedItem.getCountry() + "," + feedItem.getPhone()));
    }

    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public int getItemCount() {
        return addressList.size();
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
        // Returns the index of the first element equal to the item, which for distinct items is
        // the position itself; the scan walks the linked list, so its cost grows with the
        // position.
        return addressList.indexOf(getItem(position));
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Name
         */
        protected TextView userName;
        /**
         * address
         */
        protected TextView userAddress;

        /**
         * Parameized Constructor
         *
         * @param itemView
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            this.userName = (TextView) itemView.findViewById(R.id.name);
            this.userAddress = (TextView) itemView.findViewById(R.id.user_address);
        }
    }
}
