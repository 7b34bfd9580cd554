/*
 * Lists addresses in swipeable rows. Each row shows the name and a multi-line address whose layout
 * depends on which of company, apartment and phone are empty, and a right swipe pulls out a panel
 * with edit and delete controls. onBindViewHolder fills the row and wires three click handlers:
 * edit and delete go to ViewClickListener with an action string, and a tap on the row body goes to
 * ViewClickedOnItems. Both listeners must be set through the two setViewClickListener overloads
 * before any row is clicked, because the handlers call them without a null check. mItemManger,
 * from RecyclerSwipeAdapter, keeps each position's open or closed state across recycled rows.
 */
package com.shopify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.shopify.R;
import com.shopify.buy.model.Address;

import java.util.LinkedList;

/**
 * Adapter to display Address
 */
public class AddressSlideBaseAdapter extends RecyclerSwipeAdapter<AddressSlideBaseAdapter.CustomViewHolder> {
    /**
     * Context
     */
    private Context mContext;
    /**
     * List to store Address data
     */
    LinkedList<Address> data;
    /**
     * View click on the item
     */
    ViewClickListener mViewClickListener;

    /**
     * Receives taps on the row body; it is set by the setViewClickListener overload that takes
     * this type.
     */
    ViewClickedOnItems viewClickedOnItems;

    /**
     * Interface to handle actions for Delete and edit
     */
    public interface ViewClickListener {
        /**
         * action is "EDIT" or "DELETE", exactly as passed by the handlers in onBindViewHolder.
         */
        void onItemClicked(int position, String action);
    }

    /**
     * Parameterized Constructor
     *
     * @param data    address data
     * @param context conext
     */
    public AddressSlideBaseAdapter(LinkedList<Address> data, Context context) {
        // Keeps the caller's list itself; getData hands back this same object.
        this.data = data;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context rather than mContext; the null parent means layout_
        // attributes on the row's root are ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkout_address_list_item, null);
        return new AddressSlideBaseAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressSlideBaseAdapter.CustomViewHolder customViewHolder, final int position) {

        Address userAddressDetail = data.get(position);
        StringBuilder name = new StringBuilder(userAddressDetail.getFirstName() + " " + userAddressDetail.getLastName());
        // Each field goes through new StringBuilder(String), which throws NullPointerException on
        // null, so every Address field read here must be non-null; the checks below only test for
        // empty text.
        StringBuilder company = new StringBuilder(userAddressDetail.getCompany());
        StringBuilder apt_or_suite = new StringBuilder(userAddressDetail.getAddress2());
        StringBuilder street = new StringBuilder(userAddressDetail.getAddress1());
        StringBuilder city = new StringBuilder(userAddressDetail.getCity());
        StringBuilder postalCode = new StringBuilder(userAddressDetail.getZip());
        StringBuilder country = new StringBuilder(userAddressDetail.getCountry());
        StringBuilder state = new StringBuilder(userAddressDetail.getProvince());
        StringBuilder phone = new StringBuilder(userAddressDetail.getPhone());

        StringBuilder address = new StringBuilder();
        // The eight branches cover each combination of empty or non-empty company, apartment and
        // phone exactly once, so address is always filled. Company comes first, the apartment
        // follows the street, and the phone, when present, follows the country.
        if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(apt_or_suite) && !TextUtils.isEmpty(phone)) {
            address = address.append(company).append(",").append(street).append(",").append(apt_or_suite).append("\n").append(city).append(", ").append(postalCode)
                    .append(",").append(state).append("\n").append(country).append(",").append(phone);
        } else if (TextUtils.isEmpty(company) && !TextUtils.isEmpty(apt_or_suite) && !TextUtils.isEmpty(phone)) {
            address = address.append(street).append(",").append(apt_or_suite).append("\n").append(city).append(", ").append(postalCode)
                    .append(",").append(state).append("\n").append(country).append(",").append(phone);
        } else if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(apt_or_suite) && !TextUtils.isEmpty(phone)) {
            address = address.append(company).append(",").append(street).append("\n").append(city).append(", ").append(postalCode)
                    .append(",").append(state).append("\n").append(country).append(",").append(phone);
        } else if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(apt_or_suite) && TextUtils.isEmpty(phone)) {
            address = address.append(company).append("\n").append(street).append(",").append(apt_or_suite).append("\n").append(city).append(", ").append(postalCode)
                    .append(",").append(state).append("\n").append(country);
        } else if (TextUtils.isEmpty(company) && TextUtils.isEmpty(apt_or_suite) && !TextUtils.isEmpty(phone)) {
            address = address.append(street).append("\n").append(city).append(", ").append(postalCode)
                    .append(", ").append(state).append("\n").append(country).append(",").append(phone);
        } else if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(apt_or_suite) && TextUtils.isEmpty(phone)) {
            address = address.append(company).append(",").append(street).append("\n").append(city).append(", ").append(postalCode)
                    .append(", ").append(state).append("\n").append(country);
        } else if (TextUtils.isEmpty(company) && !TextUtils.isEmpty(apt_or_suite) && TextUtils.isEmpty(phone)) {
            // Example: with company and phone empty and apartment "Apt 4", the text is "1 Main
            // St\nApt 4\nSpringfield, 12345, IL, US"; the apartment gets its own line and the
            // country shares the state's line.
            address = address.append(street).append("\n").append(apt_or_suite).append("\n").append(city).append(", ").append(postalCode)
                    .append(", ").append(state).append(", ").append(country);
        } else if (TextUtils.isEmpty(company) && TextUtils.isEmpty(apt_or_suite) && TextUtils.isEmpty(phone)) {
            address = address.append(street).append("\n").append(city).append(", ").append(postalCode)
                    .append(", ").append(state).append("\n ").append(country);
        }

        customViewHolder.name.setText(name);
        customViewHolder.address.setText(address);
        // PullOut makes the bottom panel slide in beside the surface view instead of being
        // uncovered beneath it.
        customViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        //add drag edge.
        customViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, customViewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        customViewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                //you are swiping.

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                //when the BottomView totally show.
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                //you are swiping.
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                //when user's hand released.
            }
        });

        //to handle the click on edit of list item

        customViewHolder.editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, and the listener decides what to do by
                // comparing the action string.
                mViewClickListener.onItemClicked(position, "EDIT");
            }
        });

        //to handle the click on delete of list item
        customViewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewClickListener.onItemClicked(position, "DELETE");
            }
        });

        customViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Passes this row's user_status image rather than the tapped container view.
                    viewClickedOnItems.onItemClicked(position,customViewHolder.selectedAddress);
            }
        });

        //binding view item States with adapter
        mItemManger.bindView(customViewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Same id as the holder's swipeLayout, so the item manager and onBindViewHolder act on the
        // same SwipeLayout.
        return R.id.swipe;
    }

    /**
     * To get the Address data
     *
     * @return addressList
     */
    public LinkedList<Address> getData() {
        // Returns the live list, not a copy, so any change a caller makes to it must be followed
        // by a notify call.
        return data;
    }

    /**
     * set the view click value on the list items
     *
     * @param viewClickListener click listener
     */
    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.mViewClickListener = viewClickListener;
    }

    /**
     * The overload is chosen by argument type, so passing null needs a cast to pick one.
     */
    public void setViewClickListener(ViewClickedOnItems viewClickListener) {
        this.viewClickedOnItems = viewClickListener;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView address;
        SwipeLayout swipeLayout;
        RelativeLayout editItem;
        RelativeLayout deleteItem;
        ImageView selectedAddress;
        LinearLayout container;


        public CustomViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.user_address);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            editItem = (RelativeLayout) itemView.findViewById(R.id.editItem);
            deleteItem = (RelativeLayout) itemView.findViewById(R.id.deleteItem);
            selectedAddress = (ImageView) itemView.findViewById(R.id.user_status);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public interface ViewClickedOnItems {
        void onItemClicked(int position, View v);
    }
}
