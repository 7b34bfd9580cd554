/*
 * Builds the payment checkout screen from the cart rows and total text passed in the intent. It
 * lists the rows with CheckoutCartItemsAdapter and shows the total as the subtotal. Saved
 * addresses come from Utility.getAddressList; showHideContent lists them with AddressBaseAdapter,
 * or shows a placeholder when there are none. The order list's height is set from the row count
 * and the screen density, and nested scrolling is turned off on the outer ScrollView.
 */
package com.shopify.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.shopify.R;
import com.shopify.adapter.AddressBaseAdapter;
import com.shopify.adapter.CheckoutCartItemsAdapter;
import com.shopify.buy.model.Address;
import com.shopify.model.ProductListItem;

import java.util.ArrayList;
import java.util.LinkedList;

public class CheckOutPayment extends AppCompatActivity {

    TextView subTotalPrice, shippingPrice, taxPrice, totalPrice, placeHolderAddress;
    RecyclerView recyclerView_address;
    /**
     * Saved shipping addresses; a null value is handled by showHideContent the same way as an
     * empty list.
     */
    LinkedList<com.shopify.buy.model.Address> addressLinkedList;

    RelativeLayout addressListContainer;
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_without_address);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.tool_bar);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CHECKOUT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        RecyclerView recyclerView_of_order = (RecyclerView) findViewById(R.id.orderList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        subTotalPrice = (TextView) findViewById(R.id.subtotalPrice);
        shippingPrice = (TextView) findViewById(R.id.shippingPrice);
        taxPrice = (TextView) findViewById(R.id.taxPrice);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        recyclerView_address = (RecyclerView) findViewById(R.id.addressslist);
        addressListContainer = (RelativeLayout) findViewById(R.id.shippingListContainer);
        placeHolderAddress = (TextView) findViewById(R.id.withouAddress);
        // Must be loaded before showHideContent, which reads this field and the address views
        // found just above.
        addressLinkedList = new Utility().getAddressList(this);
        showHideContent();

        recyclerView_of_order.setLayoutManager(linearLayoutManager);
        // a LayoutManager can only be attached to one RecyclerView
        recyclerView_address.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        ArrayList<ProductListItem> productListItems = intent.getParcelableArrayListExtra("cartProducts");
        // The cart's displayed total text is shown unchanged as the subtotal; the shipping, tax
        // and total labels are not set here.
        String price = intent.getStringExtra("price");
        subTotalPrice.setText(price);

        LinkedList<ProductListItem> productListItemLinkedList = new LinkedList<ProductListItem>();
        productListItemLinkedList.addAll(productListItems);
        int size = productListItemLinkedList.size();

        CheckoutCartItemsAdapter cartBaseAdapter = new CheckoutCartItemsAdapter(productListItemLinkedList, this);

        // params is changed in place below and then applied back with setLayoutParams.
        ViewGroup.LayoutParams params = recyclerView_of_order.getLayoutParams();
        float metrics = getResources().getDisplayMetrics().density;


        ScrollView scrollView = (ScrollView)findViewById(R.id.scroollbar);
        // Resets the page to its top position before the list height is set.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollBy(0, 0);
        // setNestedScrollingEnabled is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            scrollView.setNestedScrollingEnabled(false);
        }
        // The height in pixels is the row count times a per-density figure, so 3 rows at density
        // 2.0 give 600. Because 0.75 and 1.5 are exact in float, those comparisons can match. Any
        // other density leaves the height from the layout unchanged.
        if (metrics == 0.75) {
            params.height = size * 80;
        } else if (metrics == 1.0f) {
            params.height = size * 100;
        } else if (metrics == 1.5) {
            params.height = size * 150;
        } else if (metrics == 2.0f) {
            params.height = size * 200;
        } else if (metrics == 3.0f) {
            params.height = size * 300;
        } else if (metrics == 4.0f) {
            params.height = size * 400;
        }
        recyclerView_of_order.setLayoutParams(params);

        recyclerView_of_order.setAdapter(cartBaseAdapter);

    }

    /**
     * With one or more addresses, hides the placeholder, shows the list through a new
     * AddressBaseAdapter and lets the container wrap its content. A null or empty list shows the
     * placeholder and makes the list invisible while keeping its space.
     */
    public void showHideContent() {
        if (addressLinkedList != null) {

            if (addressLinkedList.size() > 0) {
                placeHolderAddress.setVisibility(View.GONE);
                recyclerView_address.setVisibility(View.VISIBLE);
                recyclerView_address.setAdapter(new AddressBaseAdapter(addressLinkedList, this));
                // The height is changed on the existing params object; when this runs from
                // onCreate, that is before the first layout pass, so the new value is used.
                addressListContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            } else {
                placeHolderAddress.setVisibility(View.VISIBLE);
                recyclerView_address.setVisibility(View.INVISIBLE);
            }


        } else {

            placeHolderAddress.setVisibility(View.VISIBLE);
            recyclerView_address.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As on the other screens, the up arrow finishes the activity and then defers to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }

        return super.onOptionsItemSelected(item);
    }


}
