/*
 * Shows the outcome of a payment, chosen by the SHOW_CONTENT extra: "true" in any case selects the
 * success layout and wipes the stored cart, and any other value selects the failure layout. Both
 * layouts then show the current weekday and date. Leaving through the continue button or Back
 * finishes with a result whose "populate" extra tells the caller to show SHOPPING after success or
 * CART after failure.
 */
package com.shopify.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.R;
import com.shopify.buy.model.CartLineItem;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentStatus extends AppCompatActivity {

    /**
     * Raw SHOW_CONTENT value, checked again in continueShopping and onBackPressed to pick the
     * result.
     */
    String successOrFailPage;
    TextView day, date;
    String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        // The extra is a precondition: equalsIgnoreCase is called on it directly, so the launching
        // intent must supply it.
        successOrFailPage = data.getStringExtra("SHOW_CONTENT");
        if (successOrFailPage.equalsIgnoreCase("true")) {
            setContentView(R.layout.confirmation_success);
            pageTitle = "Payment Success";

            // Clear the stored cart after a successful payment
            SharedPreferences prefs = getSharedPreferences(
                    "com.shopify.common", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Gson gson = new Gson();

            // Overwrites the saved cart_image_list entry so images from the paid cart are no
            // longer kept.
            String ImageURL = "";
            Type typeImage = new TypeToken<List<String>>() {
            }.getType();
            List<String> imageList = gson.fromJson(ImageURL, typeImage);
            String ImageList = gson.toJson(imageList);
            edit.putString("cart_image_list", ImageList);
            edit.commit();

            // Same overwrite for yourPrefsKey, the entry that holds the cart line items as Gson
            // JSON of a List<CartLineItem>.
            String jsonPreferences = "";
            Type type = new TypeToken<List<CartLineItem>>() {
            }.getType();
            List<CartLineItem> productFromShared = gson.fromJson(jsonPreferences, type);
            String json = gson.toJson(productFromShared);
            edit.putString("yourPrefsKey", json);
            edit.commit();

            // Resets the stored cart counter to an empty string alongside the cart data.
            ShopifyPreferences.setCartCounter(PaymentStatus.this, "");
        } else {
            setContentView(R.layout.confirmation_unsuccess);
            pageTitle = "Payment Failed";
        }
        // Both layouts must contain tool_bar, day and date, since the lookups are used without
        // null checks.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(pageTitle);

        day = (TextView) findViewById(R.id.day);
        date = (TextView) findViewById(R.id.date);

        // "EEEE" gives the full weekday name in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        if (!TextUtils.isEmpty(dayOfTheWeek)) {
            day.setText(dayOfTheWeek);
        }

        Calendar calendar = Calendar.getInstance();
        // Two-digit day, short month name and four-digit year, joined by hyphens.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = sdf1.format(calendar.getTime());
        if (!TextUtils.isEmpty(currentDate)) {
            date.setText(currentDate);
        }
    }

    /**
     * Only the success branch shows a toast; both branches return result code 1022, so the caller
     * tells them apart by the populate extra.
     */
    public void continueShopping(View view) {
        if (successOrFailPage.equalsIgnoreCase("true")) {
            Toast.makeText(getApplicationContext(), "Shopping Page", Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            data.putExtra("populate", "SHOPPING");
            setResult(1022, data);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("populate", "CART");
            setResult(1022, data);
            finish();
        }
    }

    /**
     * Mirrors continueShopping so Back and the button end with the same result; calling finish
     * after setResult, rather than the default Back handling, delivers that result.
     */
    @Override
    public void onBackPressed() {
        if (successOrFailPage.equalsIgnoreCase("true")) {
            Toast.makeText(getApplicationContext(), "Shopping Page", Toast.LENGTH_LONG).show();
            Intent data = new Intent();
            data.putExtra("populate", "SHOPPING");
            setResult(1022, data);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("populate", "CART");
            setResult(1022, data);
            finish();
        }
    }

}
