/*
 * Reads the saved cart from the app's private SharedPreferences, where a list of CartLineItem and
 * a matching list of image URLs are stored as JSON. It turns each line item into a ProductListItem
 * and shows the rows through CartBaseAdapter in a vertical RecyclerView. When the stored cart is
 * absent or empty, the placeholder image is shown and the total, button bar and divider are
 * hidden. The rows built in onCreate and the text of totalprice are later copied into intent
 * extras by clickMe and navigationOfPage, which start the next screen with request code 1022.
 * onActivityResult closes this screen when a later screen reports "SHOPPING".
 */
package com.shopify.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.R;
import com.shopify.adapter.CartBaseAdapter;
import com.shopify.buy.model.CartLineItem;
import com.shopify.buy.model.ProductVariant;
import com.shopify.model.ProductListItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CartList extends AppCompatActivity {
    RecyclerView recyclerView;

    TextView totalprice;
    ImageView placeHolder;
    /**
     * Cart rows in display order, built in onCreate and handed both to the adapter and to the next
     * screen.
     */
    LinkedList<ProductListItem> linkedList;

    /**
     * Static, so the last decoded cart stays reachable through the class after this activity
     * instance is gone; it is replaced on every onCreate.
     */
    static List<CartLineItem> productFromShared;
    /**
     * Indexed in step with productFromShared, so element i is the image for cart line i.
     */
    String[] imageUrl;

    RelativeLayout total, btn_lbl;
    View view;
    /**
     * Picks the screen navigationOfPage opens: payment when true, customer information when false.
     */
    boolean showAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CART");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        recyclerView = (RecyclerView) findViewById(R.id.my_cart_recycler_view);
        totalprice = (TextView) findViewById(R.id.Totalprice);
        placeHolder = (ImageView) findViewById(R.id.placeHolder);
        total = (RelativeLayout) findViewById(R.id.total);
        btn_lbl = (RelativeLayout) findViewById(R.id.btn_lbl);
        view = findViewById(R.id.view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        Button checkOut = (Button) findViewById(R.id.checkout);

        recyclerView.setLayoutManager(linearLayoutManager);
        linkedList = new LinkedList<ProductListItem>();
        List<ProductVariant> productVariants = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("com.shopify.common", MODE_PRIVATE);
        Gson gson = new Gson();
        // When the key is missing, the default string is parsed, and Gson maps it to null rather
        // than an empty list, which is why productFromShared is null-checked below.
        String json = prefs.getString("yourPrefsKey", "");
        // The anonymous TypeToken subclass keeps the generic List<CartLineItem> type at runtime,
        // so Gson builds CartLineItem objects instead of generic maps.
        Type type = new TypeToken<List<CartLineItem>>() {
        }.getType();

        productFromShared = gson.fromJson(json, type);


        String ImageURL = prefs.getString("cart_image_list", "");
        Type typeImage = new TypeToken<List<String>>() {
        }.getType();

        List<String> imageList = gson.fromJson(ImageURL, typeImage);

        // Copied into an array so entries can be replaced in place in the loop below.
        if (imageList!=null) {
            imageUrl = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                imageUrl[i] = imageList.get(i);
            }
        }

        if (productFromShared != null) {

                for (int i = 0; i < productFromShared.size(); i++) {
                    String productId = productFromShared.get(i).getProductId();

                    String name = productFromShared.get(i).getVariant().getProductTitle();

                    String price = productFromShared.get(i).getVariant().getPrice();
                    long quantityOFproduct = productFromShared.get(i).getQuantity();

                    // A null URL is swapped for an empty string before it is put into the row
                    // item.
                    if (imageUrl[i] == null) {
                        imageUrl[i] = "";
                    }

                    // Every row gets the flag true and shares the same empty productVariants list;
                    // the quantity is passed as text, so a quantity of 2 becomes "2".
                    ProductListItem productListItem = new ProductListItem(productId, name, imageUrl[i], price, "", String.valueOf(quantityOFproduct), "", "", true, productVariants);
                    linkedList.add(productListItem);

                }
                // Along with the rows, the adapter receives the total label, placeholder and
                // footer views.
                CartBaseAdapter cartBaseAdapter = new CartBaseAdapter(linkedList, this, totalprice, placeHolder, total, btn_lbl, view);

                recyclerView.setAdapter(cartBaseAdapter);

                // A stored but empty list gets the same empty-cart look as having no stored list
                // at all.
                if (productFromShared.size()<1){
                    placeHolder.setVisibility(View.VISIBLE);
                    total.setVisibility(View.INVISIBLE);
                    btn_lbl.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);
                }else {
                    placeHolder.setVisibility(View.INVISIBLE);
                    total.setVisibility(View.VISIBLE);
                    btn_lbl.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }

        }else {
            placeHolder.setVisibility(View.VISIBLE);
            total.setVisibility(View.INVISIBLE);
            btn_lbl.setVisibility(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens CustomerInformation with "COMING_FROM" set to "CART_LIST", the displayed total text
     * and a copy of the rows; the rows are copied because the intent needs an ArrayList rather
     * than the LinkedList.
     */
    public void clickMe(View view) {
        Intent i = new Intent(CartList.this, CustomerInformation.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top of the task instead
        // of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("COMING_FROM", "CART_LIST");
        i.putExtra("price", totalprice.getText().toString() + "");
        ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
        productListItems.addAll(linkedList);
        i.putParcelableArrayListExtra("cartProducts", productListItems);
        startActivityForResult(i, 1022);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither request nor result code is checked: any result whose "populate" extra equals
        // "SHOPPING", ignoring case, closes this screen and passes the same value back with result
        // code 1022.
        if (data != null) {

            if ("SHOPPING".equalsIgnoreCase(data.getStringExtra("populate"))) {
                Intent value = new Intent();
                value.putExtra("populate", "SHOPPING");
                setResult(1022, value);
                finish();

            }

        }
    }

    /**
     * With showAddress set, opens CheckOutPayment only when the cart has at least one row, and
     * otherwise shows a toast; without it, opens CustomerInformation. Both branches send the total
     * text and the rows, but unlike clickMe they add no "COMING_FROM" extra.
     */
    public void navigationOfPage() {
        if (showAddress) {
            if (linkedList.size() >= 1) {
                Intent i = new Intent(CartList.this, CheckOutPayment.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("price", totalprice.getText().toString() + "");
                ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
                productListItems.addAll(linkedList);
                i.putParcelableArrayListExtra("cartProducts", productListItems);
                startActivityForResult(i, 1022);
            } else {
                Toast.makeText(getBaseContext(), "There is no product in your cart!", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent i = new Intent(this, CustomerInformation.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("price", totalprice.getText().toString() + "");
            ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
            productListItems.addAll(linkedList);
            i.putParcelableArrayListExtra("cartProducts", productListItems);
            startActivityForResult(i, 1022);
        }

    }
}
