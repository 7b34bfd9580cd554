/*
 * Shows a checkout screen with the cart's products and the saved addresses, and turns a picked
 * address into shipping rates and a total. onCreate binds the views, reads the cart list and
 * subtotal from the intent, and calls showHideContent. showHideContent loads the stored addresses
 * and attaches the delete, edit and select callbacks. Picking a row builds a Cart, then chains
 * createCheckout, updateCheckout and getShippingRates. A 200 response fills shippingRate and
 * shippingmethodsName and rewrites the price labels, which OrderPlaced then passes to
 * CompleteOrder. onActivityResult handles results from the address form and the order screen and
 * reloads the addresses when asked.
 */
package com.shopify.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.shopify.R;
import com.shopify.adapter.AddressSlideBaseAdapter;
import com.shopify.adapter.CheckoutCartItemsAdapter;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.CartLineItem;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.ShippingRate;
import com.shopify.model.ProductListItem;
import com.shopify.model.ShippingRateListParse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomerInformation extends AppCompatActivity {

    /**
     * Made visible when an address is picked; it is hidden again by the rates callback and by each
     * failure callback.
     */
    ProgressBar bar;

    /**
     * Subtotal text from the launching intent. The total math drops its first character, so the
     * text is expected to start with a one-character symbol such as "$".
     */
    String price;
    TextView subTotalPrice;
    RecyclerView recyclerView_address;
    TextView shippingPrice;
    /**
     * Addresses as loaded by showHideContent. Adapter positions index into this list, and a delete
     * writes the list back to preferences.
     */
    LinkedList<Address> addressLinkedList;
    AddressSlideBaseAdapter addressSlideBaseAdapter;
    ArrayList<ProductListItem> productListItems;
    /**
     * Screen density factor. It is compared exactly against 0.75, 1.0, 1.5, 2.0, 3.0 and 4.0 to
     * pick pixel heights; any other value leaves a height unchanged.
     */
    float metrics;
    /**
     * Index of the picked address; 111 means no pick yet, and OrderPlaced tests for that value.
     */
    int address_position = 111;
    TextView taxPrice;
    TextView totalPrice;
    RelativeLayout addressListContainer;
    RelativeLayout emailContainer;
    RelativeLayout emailContainerValue;
    TextView userEmail;
    TextView placeHolderAddress;
    String email;
    /**
     * Set to 10 on an address pick; 999 means nothing has been picked yet.
     */
    int flag = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_without_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("CUSTOMER INFORMATION");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        RecyclerView recyclerView_of_order = (RecyclerView) findViewById(R.id.orderList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManagerAddress = new LinearLayoutManager(this);


        subTotalPrice = (TextView) findViewById(R.id.subtotalPrice);
        shippingPrice = (TextView) findViewById(R.id.shippingPrice);
        taxPrice = (TextView) findViewById(R.id.taxPrice);

        totalPrice = (TextView) findViewById(R.id.includingTaxPrice);

        recyclerView_address = (RecyclerView) findViewById(R.id.addressslist);
        addressListContainer = (RelativeLayout) findViewById(R.id.shippingListContainer);

        emailContainer = (RelativeLayout) findViewById(R.id.emailContainer);
        emailContainerValue = (RelativeLayout) findViewById(R.id.emailContainerValue);
        userEmail = (TextView) findViewById(R.id.userEmail);
        placeHolderAddress = (TextView) findViewById(R.id.withouAddress);

        // Both objects must exist before showHideContent attaches the callbacks that use them.
        pollingHandler = new Handler();
        shippingList = new ShippingRateListParse();

        // Must be set before showHideContent, which uses it to size the address list.
        metrics = getResources().getDisplayMetrics().density;

        // Runs before the extras below are read. Its select callback reads coming_from only when a
        // row is tapped, and by then onCreate has set it.
        showHideContent();
        recyclerView_of_order.setLayoutManager(linearLayoutManager);
        recyclerView_address.setLayoutManager(linearLayoutManagerAddress);
        Intent intent = getIntent();
        // The cartProducts extra must be present, because addAll below needs a non-null
        // collection.
        productListItems = intent.getParcelableArrayListExtra("cartProducts");
        price = intent.getStringExtra("price");
        coming_from = intent.getStringExtra("COMING_FROM");
        subTotalPrice.setText(price);

        LinkedList<ProductListItem> productListItemLinkedList = new LinkedList<>();
        productListItemLinkedList.addAll(productListItems);
        int size = productListItemLinkedList.size();
        CheckoutCartItemsAdapter cartBaseAdapter = new CheckoutCartItemsAdapter(productListItemLinkedList, this);
        final ViewGroup.LayoutParams params = recyclerView_of_order.getLayoutParams();


        // Starts at the top. On API 21 and later, nested scrolling is turned off so the order
        // list, sized to show every row, moves with the outer ScrollView instead of scrolling on
        // its own.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroollbar);
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollBy(0, 0);
        if (Build.VERSION.SDK_INT >= 21) {
            scrollView.setNestedScrollingEnabled(false);
        }

        // List height: fixed row height per item, scaled by screen density
        if (metrics == 0.75) {
            // Each branch gives about 100 dp per row, so 3 items at density 2.0 give 600 pixels.
            // The 0.75 branch gives about 107 dp per row.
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


        // Applies the new height; the layout params were changed in place above.
        recyclerView_of_order.setLayoutParams(params);
        recyclerView_of_order.setAdapter(cartBaseAdapter);

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow ends this screen, then the call falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs at least one saved address and a picked row whose 200 rates response filled
     * shippingRate and shippingmethodsName; until then it asks for the address again.
     */
    public void OrderPlaced(View view) {

        if (addressLinkedList != null) {

            if (addressLinkedList.size() > 0) {


                // The select callback changes both sentinels together, so either test shows that a
                // row was picked. shippingRate is non-null only after the rates call for the
                // latest pick returned 200 with at least one rate.
                if ((flag != 999 || address_position != 111) && shippingRate != null) {

                    Intent activity = new Intent(this, CompleteOrder.class);
                    activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    int length = shippingRate.length;
                    activity.putExtra("length", length);
                    // Exactly two rates pass both prices and titles. One rate, or more than two,
                    // passes only the first rate, under the standard_shipping key.
                    if (length == 2) {
                        activity.putExtra("shipping[0]", shippingRate[0]);
                        activity.putExtra("shipping[1]", shippingRate[1]);
                        activity.putExtra("shippinName[0]", shippingmethodsName[0]);
                        activity.putExtra("shippinName[1]", shippingmethodsName[1]);
                    } else {
                        activity.putExtra("standard_shipping", shippingRate[0]);
                        activity.putExtra("shippinName[0]", shippingmethodsName[0]);
                    }

                    activity.putExtra("price", price);
                    // Both labels hold the values the rates loop wrote for the last rate.
                    activity.putExtra("shippingPrice", shippingPrice.getText().toString());
                    activity.putExtra("totalPrice", totalPrice.getText().toString());
                    activity.putParcelableArrayListExtra("cartProducts", productListItems);
                    // Request code 1022. onActivityResult reads the populate extra only if
                    // CompleteOrder answers with result code 1022 as well.
                    startActivityForResult(activity, 1022);
                } else {


                    Toast.makeText(getApplicationContext(), "Please select your shipping Address.", Toast.LENGTH_LONG).show();

                }


            } else {
                Toast.makeText(getApplicationContext(), "Please add your shipping Address.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please add your shipping Address.", Toast.LENGTH_LONG).show();
        }
    }

    public void addnewAddressActivity(View view) {
        // Opens the address form in add mode, passing POSITION 1000 instead of a list index.
        // Request 112 returns to onActivityResult, where a reflect extra reloads the list.
        Intent address = new Intent(CustomerInformation.this, AddNewAddress.class);
        address.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        address.putExtra("COMING", "ADDNEWADDRESS");
        address.putExtra("POSITION", 1000);
        address.putParcelableArrayListExtra("cartProducts", productListItems);
        startActivityForResult(address, 112);
    }

    /**
     * Rebuilds the address section from the stored list. With one or more addresses it shows the
     * list, the email and a new adapter with its callbacks; with none, or a null list, it shows
     * the placeholder. Called from onCreate and again when a child screen returns reflect=true.
     */
    public void showHideContent() {
        Utility utility = new Utility();
        addressLinkedList = utility.getAddressList(CustomerInformation.this);
        if (addressLinkedList != null) {
            if (addressLinkedList.size() > 0) {
                placeHolderAddress.setVisibility(View.GONE);
                recyclerView_address.setVisibility(View.VISIBLE);
                // 500 pixels stays only when the density matches none of the branches below;
                // otherwise the container takes the list height.
                addressListContainer.getLayoutParams().height = 500;
                emailContainer.setVisibility(View.VISIBLE);
                emailContainerValue.setVisibility(View.VISIBLE);
                email = ShopifyPreferences.getUserEmail(this);
                if (!TextUtils.isEmpty(email)) {
                    userEmail.setText(email);
                }

                ViewGroup.LayoutParams params = recyclerView_address.getLayoutParams();
                int size = addressLinkedList.size();


                if (metrics == 0.75) {
                    // About 105 dp per row, so 2 addresses at density 3.0 give 630 pixels for the
                    // list and its container.
                    params.height = size * 78;
                } else if (metrics == 1.0f) {
                    params.height = size * 105;
                } else if (metrics == 1.5) {
                    params.height = size * 158;
                } else if (metrics == 2.0f) {
                    params.height = size * 210;
                } else if (metrics == 3.0f) {
                    params.height = size * 315;
                } else if (metrics == 4.0f) {
                    params.height = size * 420;
                }

                if (addressLinkedList.size() > 0) {
                    addressListContainer.getLayoutParams().height = params.height;
                }


                recyclerView_address.setLayoutParams(params);
                // A new adapter on each call, so the two listeners below are attached again after
                // every reload.
                addressSlideBaseAdapter = new AddressSlideBaseAdapter(addressLinkedList, CustomerInformation.this);
                recyclerView_address.setAdapter(addressSlideBaseAdapter);
                // Swipe actions: DELETE removes the row and saves the list, and EDIT opens the
                // form for that row.
                addressSlideBaseAdapter.setViewClickListener(new AddressSlideBaseAdapter.ViewClickListener() {
                    @Override
                    public void onItemClicked(int position, String from) {
                        if (from.equalsIgnoreCase("DELETE")) {


                            if (addressLinkedList != null) {
                                if (addressLinkedList.size() > 0) {

                                    // The position comes from the adapter, which shows this same
                                    // list.
                                    addressLinkedList.remove(position);
                                    addressSlideBaseAdapter.notifyDataSetChanged();
                                    addressSlideBaseAdapter.closeAllItems();
                                    // Writes the whole remaining list as JSON under ADDRESS_LIST.
                                    // commit saves synchronously, so the stored list matches what
                                    // is shown before the sizes are recomputed.
                                    SharedPreferences prefs = getSharedPreferences(
                                            "com.shopify.common", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = prefs.edit();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(addressLinkedList);
                                    edit.putString("ADDRESS_LIST", json);
                                    edit.commit();

                                    ViewGroup.LayoutParams params = recyclerView_address.getLayoutParams();
                                    int size = addressLinkedList.size();


                                    // Same per-row heights as in the load path, recomputed for the
                                    // shorter list.
                                    if (metrics == 0.75) {
                                        params.height = size * 78;
                                    } else if (metrics == 1.0f) {
                                        params.height = size * 105;
                                    } else if (metrics == 1.5) {
                                        params.height = size * 158;
                                    } else if (metrics == 2.0f) {
                                        params.height = size * 210;
                                    } else if (metrics == 3.0f) {
                                        params.height = size * 315;
                                    } else if (metrics == 4.0f) {
                                        params.height = size * 420;
                                    }

                                    if (addressLinkedList.size() > 0) {
                                        addressListContainer.getLayoutParams().height = params.height;
                                    }


                                    recyclerView_address.setLayoutParams(params);

                                    // The last address is gone, so the section falls back to the
                                    // placeholder in a container of about 90 dp.
                                    if (addressLinkedList.size() == 0) {
                                        placeHolderAddress.setVisibility(View.VISIBLE);

                                        if (metrics == 0.75) {
                                            addressListContainer.getLayoutParams().height = 68;
                                        } else if (metrics == 1.0f) {
                                            addressListContainer.getLayoutParams().height = 90;
                                        } else if (metrics == 1.5) {
                                            addressListContainer.getLayoutParams().height = 135;
                                        } else if (metrics == 2.0f) {
                                            addressListContainer.getLayoutParams().height = 180;
                                        } else if (metrics == 3.0f) {
                                            addressListContainer.getLayoutParams().height = 270;
                                        } else if (metrics == 4.0f) {
                                            addressListContainer.getLayoutParams().height = 360;
                                        }

                                        recyclerView_address.setVisibility(View.GONE);
                                        emailContainer.setVisibility(View.GONE);
                                        emailContainerValue.setVisibility(View.GONE);
                                    }

                                }
                            }


                        } else if (from.equalsIgnoreCase("EDIT")) {

                            // Opens the form in edit mode for the row at POSITION, using request
                            // code 112 like the add path.
                            Intent activity = new Intent(CustomerInformation.this, AddNewAddress.class);
                            activity.putExtra("COMING", "EDIT_ADDRESS");
                            activity.putParcelableArrayListExtra("cartProducts", productListItems);
                            activity.putExtra("POSITION", position);
                            startActivityForResult(activity, 112);
                        }

                    }
                });

                // One-element array so the anonymous callback can remember the previously marked
                // row's indicator and hide it on the next tap. It starts empty.
                final View[] view = {null};
                // This setViewClickListener overload takes the row-tap listener, which is separate
                // from the swipe listener above.
                addressSlideBaseAdapter.setViewClickListener(new AddressSlideBaseAdapter.ViewClickedOnItems() {
                    @Override
                    public void onItemClicked(int position, View imageView) {
                        if (view[0] != null) {
                            view[0].setVisibility(View.INVISIBLE);
                        }

                        imageView.setVisibility(View.VISIBLE);
                        view[0] = imageView;
                        // OrderPlaced checks these two values to know that a row was picked.
                        address_position = position;
                        flag = 10;
                        // The rates of an earlier pick do not carry over to this address.
                        shippingRate = null;


                        // With coming_from equal to CART_LIST, the cart is built from the stored
                        // cart items, each variant with its quantity cast to int. Otherwise it
                        // holds the first variant of the product detail's list with quantity 1.
                        Cart cart = new Cart();

                        if (coming_from.equalsIgnoreCase("CART_LIST")) {
                            Utility utility = new Utility();
                            List<CartLineItem> cartLineItems = utility.getCartItem(CustomerInformation.this);
                            if (cartLineItems.size() > 0) {
                                for (int i = 0; i < cartLineItems.size(); i++) {
                                    cart.setVariantQuantity(cartLineItems.get(i).getVariant(), (int) cartLineItems.get(i).getQuantity());
                                }
                            }
                        } else {
                            List<ProductVariant> productVariants = ProductDetail.productsParceble.getList();
                            cart.setVariantQuantity(productVariants.get(0), 1);
                        }


                        // From here the screen shows progress and ignores touches until the rates
                        // callback or any failure callback clears FLAG_NOT_TOUCHABLE.
                        checkOut = new Checkout(cart);
                        bar.setVisibility(View.VISIBLE);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Three calls run in order, each from the previous one's success: create
                        // the checkout, update it with email, addresses and return URL and label,
                        // then fetch rates by its token.
                        ShopifyStartPoint.client.createCheckout(checkOut, new retrofit.Callback<Checkout>() {
                            @Override
                            public void success(Checkout checkout, Response response) {
                                // The server's checkout replaces the local one before its fields
                                // are set, so the update sends the created checkout.
                                checkOut = checkout;

                                checkOut.setEmail(email);
                                checkOut.setShippingAddress(addressLinkedList.get(address_position));
                                checkOut.setBillingAddress(addressLinkedList.get(address_position));
                                checkOut.setWebReturnToUrl(getString(R.string.web_return_to_url));
                                checkOut.setWebReturnToLabel(getString(R.string.web_return_to_label));

                                ShopifyStartPoint.client.updateCheckout(checkOut, new retrofit.Callback<Checkout>() {
                                    @Override
                                    public void success(Checkout checkout, Response response) {


                                        checkOut = checkout;
                                        ShopifyStartPoint.client.getShippingRates(checkout.getToken(), new retrofit.Callback<List<ShippingRate>>() {
                                            @Override
                                            public void success(List<ShippingRate> shippingRates, Response response) {


                                                // HTTP 202 means the rates are not ready yet. Only a
                                                // 200 fills the rate arrays, so after a 202
                                                // shippingRate stays null.
                                                if (response.getStatus() == 202) {
                                                    // Posts a runnable with an empty body after 250 ms.
                                                    // Execution then continues to the lines below that
                                                    // hide the bar and clear the touch block.
                                                    pollingHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    }, 250);
                                                } else if (response.getStatus() == 200) {

                                                    // No rates: the UI is unblocked, the labels are left
                                                    // as they were and shippingRate stays null.
                                                    if (shippingRates.size() == 0) {
                                                        bar.setVisibility(View.GONE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                        return;
                                                    }


                                                    // Stores the full list in the static shippingList,
                                                    // then fills the parallel arrays so that index i of
                                                    // each belongs to rate i.
                                                    shippingList.setShippingRatesList(shippingRates);
                                                    shippingRate = new double[shippingRates.size()];
                                                    shippingmethodsName = new String[shippingRates.size()];
                                                    for (int shippingCount = 0; shippingCount < shippingRates.size(); shippingCount++) {

                                                        // The labels are rewritten on each pass, so after
                                                        // the loop they show the last rate and its total.
                                                        shippingPrice.setText("$" + shippingRates.get(shippingCount).getPrice());
                                                        double shippingAmount = Double.parseDouble(shippingRates.get(shippingCount).getPrice());
                                                        // Drops the first character of price. For "$25.00"
                                                        // and a rate of "4.99", the sum rounds to 29.99,
                                                        // since Math.round of 2999.0... gives 2999.
                                                        double totalAmount = Double.parseDouble(price.substring(1, price.length()));
                                                        double subTotal = totalAmount + shippingAmount;

                                                        // Round to cents, then truncate to two decimal places
                                                        subTotal = Math.round(subTotal * 100) / 100.0;
                                                        if (String.valueOf(subTotal).contains(".")) {

                                                            // Cuts float noise to two decimals. For example,
                                                            // 0.30000000000000004 becomes 0.3.
                                                            int index = String.valueOf(subTotal).indexOf(".");
                                                            if (String.valueOf(subTotal).substring(index).length() > 3) {
                                                                subTotal = Double.parseDouble(String.valueOf(subTotal).substring(0, index) + String.valueOf(subTotal).substring(index, index + 3));
                                                            }

                                                        }

                                                        shippingmethodsName[shippingCount] = shippingRates.get(shippingCount).getTitle();
                                                        shippingRate[shippingCount] = Double.parseDouble(shippingRates.get(shippingCount).getPrice());
                                                        // Concatenation prints the double as it is, so a
                                                        // total of 30.0 shows as $30.0.
                                                        totalPrice.setText(String.valueOf("$" + subTotal));


                                                    }
                                                }
                                                // Reached after a 202 as well as after a 200 with
                                                // rates.
                                                bar.setVisibility(View.GONE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Each failure unblocks the screen and logs the
                                                // error body. shippingRate stays null, so
                                                // OrderPlaced keeps asking for an address.
                                                bar.setVisibility(View.INVISIBLE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                Log.e("update checkout:==", BuyClient.getErrorBody(error));

                                            }
                                        });


                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // Failure of the update step gets the same cleanup and log
                                        // as the other two failures.
                                        bar.setVisibility(View.INVISIBLE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        Log.e("update checkout:==", BuyClient.getErrorBody(error));

                                    }
                                });
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Failure of the create step; the update and rates calls are never
                                // made.
                                bar.setVisibility(View.INVISIBLE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Log.e("update checkout:==", BuyClient.getErrorBody(error));
                            }
                        });


                    }
                });


            } else {
                // Empty list: only the placeholder is shown, and the container height is left as
                // it was.
                placeHolderAddress.setVisibility(View.VISIBLE);
                recyclerView_address.setVisibility(View.GONE);
                emailContainer.setVisibility(View.GONE);
                emailContainerValue.setVisibility(View.GONE);
            }
        } else {
            // No stored list at all leads to the same placeholder state.
            placeHolderAddress.setVisibility(View.VISIBLE);
            recyclerView_address.setVisibility(View.GONE);
            emailContainer.setVisibility(View.GONE);
            emailContainerValue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes any swiped-open row before the list may be rebuilt below.
        if (addressSlideBaseAdapter != null) {
            addressSlideBaseAdapter.closeAllItems();
        }

        if (data != null) {
            // The populate extra is read only when the child returned a result code equal to the
            // request code.
            if (requestCode == resultCode) {

                String message = data.getStringExtra("populate");
                if (!TextUtils.isEmpty(message)) {
                    if (message.equalsIgnoreCase("CART")) {
                        // CART ends this screen as well, going back to the one below it.
                        finish();
                    } else if (message.equalsIgnoreCase("SHOPPING")) {
                        // SHOPPING is passed one level further back with result code 1022 before
                        // this screen finishes.
                        Intent value = new Intent();
                        value.putExtra("populate", "SHOPPING");
                        setResult(1022, value);
                        finish();
                    }
                }
            }
            // Checked whatever the codes are: reflect=true reloads the addresses, for example
            // after the form saved one.
            boolean reflect = data.getBooleanExtra("reflect", false);
            if (reflect) {
                showHideContent();
            }
        }
    }

    /**
     * Used only to post the delayed runnable after a 202 rates response.
     */
    Handler pollingHandler;

    /**
     * Static, so shared by all instances. It is recreated in onCreate and given the list from each
     * 200 rates response.
     */
    static ShippingRateListParse shippingList;
    /**
     * Null until a 200 rates response with at least one rate, and reset to null on every address
     * pick.
     */
    double[] shippingRate;
    String[] shippingmethodsName;
    /**
     * From the COMING_FROM extra. CART_LIST makes a pick build the cart from the stored cart
     * items.
     */
    String coming_from;
    /**
     * Static. It holds the checkout from the latest request in the chain and is replaced after the
     * create step and after the update step.
     */
    static Checkout checkOut;
}
