/*
 * Shows the final checkout screen, lets the user pick between one or two shipping rates, and
 * collects the cardholder name and card details. The cart items, subtotal, shipping and total
 * arrive through the launching intent. The chosen shipping rate is written straight into the
 * shared CustomerInformation.checkOut, which completeOrder then sends through a chain of BuyClient
 * calls: update checkout, store card, complete checkout, then check completion status, each
 * started from the previous call's success callback. Completion, a false status or any failure
 * leads to PaymentStatus with request code 1022, whose "CART" or "SHOPPING" result is passed back
 * to this activity's caller.
 */
package com.shopify.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.shopify.R;
import com.shopify.adapter.CheckoutCartItemsAdapter;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.CreditCard;
import com.shopify.model.ProductListItem;

import java.util.ArrayList;
import java.util.LinkedList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The public completeOrder(View) takes a View parameter so it can serve as a click handler. Every
 * other method works on the views looked up in onCreate.
 */
public class CompleteOrder extends AppCompatActivity {


    /**
     * Price and shipping labels. total_amount is rewritten by the shipping radio listeners
     * whenever the user switches methods.
     */
    TextView sub_total, shipping_amount, total_amount,standard_shipping_rate,standard_shipping_label;
    TextView flat_shippingRate, flat_shipping_label;

    ArrayList<ProductListItem> productListItems;
    /**
     * Display strings from the intent. subTotal is expected to start with a single currency
     * character, which the listeners strip before parsing.
     */
    String subTotal, shippingAmount, totalAmount, shippingMethod_0, shippingMethod_1;
    /**
     * Shipping rates as plain numbers from the intent extras. They stay 0.0 when the intent
     * carries no shipping count.
     */
    double standardShippingrate, flatShippingRate;
    RelativeLayout shipping_flat_layout;
    RadioButton shippingStandardRadio, shippingFlatRadio;
    EditText card__fname, card_lName;
    CreditCardForm form;
    ProgressBar bar;
    /**
     * Declared but never assigned here. Error dialogs are built locally in showErrorDialog.
     */
    Dialog alertDialog;

    /**
     * Wires the views, fills shipping and price text from the intent, picks a default shipping
     * rate on the shared checkout, and sizes the order list so it fits inside the outer
     * ScrollView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complete Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);


        standard_shipping_rate = (TextView) findViewById(R.id.standard_shipping_rate);
        flat_shippingRate = (TextView) findViewById(R.id.standard_flat_rate);

        sub_total = (TextView) findViewById(R.id.subtotalPrice);
        shipping_amount = (TextView) findViewById(R.id.shippingPrice);
        total_amount = (TextView) findViewById(R.id.includingTaxPrice);

        RecyclerView recyclerView_of_order = (RecyclerView) findViewById(R.id.orderList);

        standard_shipping_label = (TextView) findViewById(R.id.standard_shipping_label);
        flat_shipping_label = (TextView) findViewById(R.id.flat_shipping_label);

        shippingStandardRadio = (RadioButton) findViewById(R.id.shippingStandardRadio);
        shippingFlatRadio = (RadioButton) findViewById(R.id.shippingFlatRadio);

        shipping_flat_layout = (RelativeLayout) findViewById(R.id.shipping_flat_layout);

        card__fname = (EditText) findViewById(R.id.card__fname);
        card_lName = (EditText) findViewById(R.id.card_lName);
        form = (CreditCardForm) findViewById(R.id.credit_card_form);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_of_order.setLayoutManager(linearLayoutManager);
        final Intent data = getIntent();
        // A missing "length" extra gives 0, so no shipping text or rate is set and both radio
        // listeners ignore clicks.
        final int length = data.getIntExtra("length", 0);
        if (length > 0) {
            if (length == 2) {
                 // two shipping methods available
                standardShippingrate = data.getDoubleExtra("shipping[0]", 0.00);
                flatShippingRate = data.getDoubleExtra("shipping[1]", 0.00);

                shippingMethod_0 = data.getStringExtra("shippinName[0]");
                shippingMethod_1 = data.getStringExtra("shippinName[1]");

                standard_shipping_rate.setText(String.valueOf("$" + standardShippingrate));
                flat_shippingRate.setText(String.valueOf("$" + flatShippingRate));

                standard_shipping_label.setText(shippingMethod_0);
                flat_shipping_label.setText(shippingMethod_1);

                //if there are two shipping options then there will be two shipping radio options
                shipping_flat_layout.setVisibility(View.VISIBLE);

                // default set the flat rate selected
                shippingFlatRadio.setChecked(true);
                // Index 1 of the shared rate list is paired with the second rate shown
                // ("shipping[1]"). The flat option starts checked, so the checkout carries that
                // rate unless the user switches.
                CustomerInformation.checkOut.setShippingRate(CustomerInformation.shippingList.getShippingRatesList().get(1));

            } else {
                // one shipping method available
                standardShippingrate = data.getDoubleExtra("standard_shipping", 0.00);
                shippingMethod_0 = data.getStringExtra("shippinName[0]");
                standard_shipping_label.setText(shippingMethod_0);
                standard_shipping_rate.setText(String.valueOf(standardShippingrate));
                shippingStandardRadio.setChecked(true);
                shipping_flat_layout.setVisibility(View.GONE);
                // With a single method, the only rate in the shared list is applied, and the
                // standard radio cannot be changed afterward.
                CustomerInformation.checkOut.setShippingRate(CustomerInformation.shippingList.getShippingRatesList().get(0));
            }
        }
        // listener for selecting the standard shipping method if both shipping methods available
       shippingStandardRadio.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Only acts when two methods exist. Each radio unchecks the other by hand, because
               // the listeners keep the pair exclusive.
               if(length==2){
                   shippingStandardRadio.setChecked(true);

                   shippingFlatRadio.setChecked(false);
                   shipping_amount.setText("$" + standardShippingrate);
                   // Drops the first character, for example "$10.00" becomes "10.00". subTotal is
                   // read at click time, so it is already set from the intent further down in
                   // onCreate.
                   String mainPrice = subTotal.substring(1, subTotal.length());

                   double price_double = Double.parseDouble(mainPrice);
                   double price_shipping = price_double + standardShippingrate;
                   // Rounds the sum to cents, then cuts its text to two decimals. For example,
                   // 10.0 + 4.99 printing as "14.990000000000002" becomes "14.99".
                   // Sums with one or two decimals pass through unchanged.
                   price_shipping = Math.round(price_shipping * 100) / 100.0;
                   if (String.valueOf(price_shipping).contains(".")) {
                       int indexOfSign = String.valueOf(price_shipping).indexOf('.');
                       String string = String.valueOf(price_shipping).substring(indexOfSign);
                       if (string.length() > 3) {
                           price_shipping = Double.parseDouble(String.valueOf(price_shipping)
                                   .substring(0, indexOfSign) + String.valueOf(price_shipping).substring(indexOfSign, indexOfSign + 3));
                       }
                   }
                   // totalAmount now holds the bare number. The "$" is added only for display.
                   totalAmount = String.valueOf(price_shipping);
                   total_amount.setText("$" + totalAmount);
                   // Switches the shared checkout to rate index 0, the one paired with the
                   // standard label and price.
                   CustomerInformation.checkOut.setShippingRate(CustomerInformation.shippingList.getShippingRatesList().get(0));

               }

           }
       });
        // listener for changing selected option if both shipping method available

       shippingFlatRadio.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(length==2){
                   shippingFlatRadio.setChecked(true);
                   shippingStandardRadio.setChecked(false);
                   shipping_amount.setText("$" + flatShippingRate);
                   // Same subtotal parsing as the standard listener. For example, "$10.00" plus a
                   // flat rate of 5.0 gives 15.0, shown as "$15.0".
                   String mainPrice = subTotal.substring(1, subTotal.length());

                   double price_double = Double.parseDouble(mainPrice);
                   double price_shipping = price_double + flatShippingRate;
                   // Same rounding and two-decimal cut as the standard listener, applied to
                   // subtotal plus flat rate.
                   price_shipping = Math.round(price_shipping * 100) / 100.0;
                   if (String.valueOf(price_shipping).contains(".")) {
                       int indexOfSign = String.valueOf(price_shipping).indexOf('.');
                       String string = String.valueOf(price_shipping).substring(indexOfSign);
                       if (string.length() > 3) {
                           price_shipping = Double.parseDouble(String.valueOf(price_shipping)
                                   .substring(0, indexOfSign) + String.valueOf(price_shipping).substring(indexOfSign, indexOfSign + 3));
                       }
                   }
                   totalAmount = String.valueOf(price_shipping);
                   total_amount.setText("$" + totalAmount);
                   // Switches the shared checkout to rate index 1, the flat rate shown in the
                   // second row.
                   CustomerInformation.checkOut.setShippingRate(CustomerInformation.shippingList.getShippingRatesList().get(1));

               }

           }
       });

        // These strings are shown verbatim. They are assigned after the listeners are registered,
        // which works only because the listeners read subTotal when clicked, not when created.
        subTotal = data.getStringExtra("price");
        shippingAmount = data.getStringExtra("shippingPrice");
        totalAmount = data.getStringExtra("totalPrice");
        productListItems = data.getParcelableArrayListExtra("cartProducts");

        total_amount.setText(totalAmount);
        sub_total.setText(subTotal);
        shipping_amount.setText(shippingAmount);

        LinkedList<ProductListItem> productListItemLinkedList = new LinkedList<>();


        // Copies the parcelled cart into a LinkedList, the list type the adapter is constructed
        // with.
        productListItemLinkedList.addAll(productListItems);
         // settting total recycler height
        int size = productListItemLinkedList.size();
        CheckoutCartItemsAdapter cartBaseAdapter = new CheckoutCartItemsAdapter(productListItemLinkedList, CompleteOrder.this);
        ViewGroup.LayoutParams params = recyclerView_of_order.getLayoutParams();
        // Screen density, used below to size the list height by hand.
        final float scale = getResources().getDisplayMetrics().density;

        // Resets the outer scroll to the top. Disabling nested scrolling is guarded because that
        // View method exists only from API 21.
        ScrollView s=(ScrollView)findViewById(R.id.scroollbar);
        s.scrollTo(0,0);
        s.smoothScrollBy(0, 0);
       if(Build.VERSION.SDK_INT>=21) {
           s.setNestedScrollingEnabled(false);

       }

        // Gives each row about 100 dp worth of pixels, so the full list shows inside the
        // ScrollView. For example, 3 items at density 2 gives 600 px. Densities not listed, such
        // as 2.625, leave the layout height as it was.
        if(scale==0.75){
            params.height = (size) * 80;
        }
        else if(scale ==1){
            params.height = (size) * 100;
        }
        else if(scale ==1.5){
            params.height = (size) * 150;
        }
        else if(scale ==2){
            params.height = (size) * 200;
        }
        else if(scale ==3){
            params.height = (size) * 300;
        }
        else if(scale ==4){
            params.height = (size) * 400;
        }
        recyclerView_of_order.setLayoutParams(params);
        // The adapter is attached after the height is set, so the list lays out once at its final
        // size.
        recyclerView_of_order.setAdapter(cartBaseAdapter);


    }

    /**
     * The toolbar's up arrow finishes this screen. Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks first name, then last name, then the card form, and stops at the first failure. Only
     * a fully valid entry starts the network chain.
     */
    public void completeOrder(View view) {

        String cardFirstname=card__fname.getText().toString();
        String cardlastname=card_lName.getText().toString();

        if(TextUtils.isEmpty(cardFirstname)){
            card__fname.setError("Enter First Name.");
            card__fname.requestFocus();

        }
        else if (TextUtils.isEmpty(cardlastname)){
            card_lName.setError("Enter Last Name.");
            card_lName.requestFocus();

        }
        else if(form.isCreditCardValid()){
            bar.setVisibility(View.VISIBLE);
            // Blocks all touches on the window while requests run, so the user cannot start a
            // second chain. Every path that hides the bar also clears this flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Builds the card from the form. Month, year and security code are converted to
            // strings for the CreditCard setters.
            final CreditCard creditCard=new CreditCard();
            creditCard.setFirstName(cardFirstname);
            creditCard.setLastName(cardlastname);
            creditCard.setNumber(form.getCreditCard().getCardNumber());
            creditCard.setMonth(String.valueOf(form.getCreditCard().getExpMonth()));
            creditCard.setYear(String.valueOf(form.getCreditCard().getExpYear()));
            creditCard.setVerificationValue(String.valueOf(form.getCreditCard().getSecurityCode()));
            // Sends the shared checkout, including the chosen shipping rate. Each success stores
            // the server's returned checkout in CustomerInformation.checkOut before the next call,
            // so later steps use the updated copy.
            ShopifyStartPoint.client.updateCheckout(CustomerInformation.checkOut, new Callback<Checkout>() {
                @Override
                public void success(Checkout checkout, Response response) {
                    CustomerInformation.checkOut=checkout;
                        // The card is stored against the checkout just returned by the update.
                        ShopifyStartPoint.client.storeCreditCard(creditCard, CustomerInformation.checkOut, new Callback<Checkout>() {
                            @Override
                            public void success(Checkout checkout, Response response) {
                                CustomerInformation.checkOut=checkout;
                                // Completion runs only after the card is stored on the checkout.
                                ShopifyStartPoint.client.completeCheckout(CustomerInformation.checkOut, new Callback<Checkout>() {
                                    @Override
                                    public void success(Checkout checkout, Response response) {
                                        // A 200, or a 202 while the payment is still processing, goes
                                        // on to the completion check.
                                        if (response.getStatus() == 200 || response.getStatus() == 202) {
                                            CustomerInformation.checkOut = checkout;

                                            ShopifyStartPoint.client.getCheckoutCompletionStatus(CustomerInformation.checkOut, new Callback<Boolean>() {
                                                @Override
                                                public void success(Boolean completed, Response response) {
                                                    // A false status is reported to the user as a
                                                    // timeout. Like the other errors, it leads on to
                                                    // PaymentStatus through the dialog.
                                                    if (completed) {
                                                        bar.setVisibility(View.INVISIBLE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                        // Shows the boolean as text, for example "true".
                                                        Toast.makeText(getApplicationContext(), "" + completed, Toast.LENGTH_LONG).show();

                                                        Intent paymentStatus = new Intent(CompleteOrder.this, PaymentStatus.class);
                                                        paymentStatus.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        paymentStatus.putExtra("SHOW_CONTENT", "true");
                                                        // Request code 1022 is what onActivityResult
                                                        // compares against the returned result code.
                                                        startActivityForResult(paymentStatus, 1022);

                                                    } else {
                                                        bar.setVisibility(View.INVISIBLE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                        showErrorDialog("Connection time Out!");

                                                    }



                                                }
                                                @Override
                                                public void failure(RetrofitError error) {
                                                    bar.setVisibility(View.INVISIBLE);
                                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    // Logs the server's error body before showing the
                                                    // Retrofit message to the user.
                                                    Log.e("status_completion", BuyClient.getErrorBody(error));
                                                    showErrorDialog(error.getMessage());

                                                }
                                            });


                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        bar.setVisibility(View.INVISIBLE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                        Log.e("Complete Checkout", BuyClient.getErrorBody(error));
                                        showErrorDialog(error.getMessage());

                                        }


                                });

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                bar.setVisibility(View.INVISIBLE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Log.e("Complete Checkout", BuyClient.getErrorBody(error));
                                showErrorDialog(error.getMessage());

                            }
                        });

                }

                @Override
                public void failure(RetrofitError error) {
                    bar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Log.e("update checkout:==", BuyClient.getErrorBody(error));
                    // Unlike the other failures, this one shows the error body's string form
                    // rather than error.getMessage().
                    showErrorDialog(""+error.getBody());

                }
            });


        }
        else{
            Toast.makeText(getApplicationContext(),"There is problem with card details.",Toast.LENGTH_LONG).show();

        }

    }



    /**
     * Every error shown here leads to PaymentStatus with SHOW_CONTENT "false" once the user
     * presses OK. Completion and failure therefore both go through the same 1022 request.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The bar is hidden again as the dialog closes, since a dialog may appear while it
                // is still visible.
                bar.setVisibility(View.GONE);
                Intent redirectUnsuccess = new Intent(CompleteOrder.this, PaymentStatus.class);
                redirectUnsuccess.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                redirectUnsuccess.putExtra("SHOW_CONTENT", "false");
                startActivityForResult(redirectUnsuccess, 1022);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == resultCode) {
                // "CART" or "SHOPPING" is passed back. This activity then finishes with result 1022
                // so the caller can refill its cart or unwind back to shopping.
                String populate = data.getStringExtra("populate");
                // Any other "populate" value leaves this activity open.
                if (populate.equalsIgnoreCase("CART") || populate.equalsIgnoreCase("SHOPPING")) {
                    Intent senddata = new Intent();
                    senddata.putExtra("populate", populate);
                    // Passes the same "populate" value up with result 1022, so the caller can
                    // react the same way.
                    setResult(1022, senddata);
                    finish();

                }
            }
        }
    }


}
