/*
 * Shows one product passed in the intent and lets the user add it to the saved cart or go straight
 * to checkout. onCreate reads the extras and takes the variant holder from the static field of
 * whichever list screen opened it. It fills the name, price and picture, saves the description and
 * ingredients for the tab pages, and enables both buttons only when the product is available.
 * addToCart appends to two JSON lists in the "com.shopify.common" preferences and raises the cart
 * counter, while buyNow hands a one-item list to CustomerInformation.
 */
package com.shopify.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.R;
import com.shopify.adapter.ProductDesTabAdapter;
import com.shopify.buy.model.CartLineItem;
import com.shopify.model.ProductListItem;
import com.shopify.model.ProductsParceble;
import com.shopify.navigation.HomeFragment;
import com.shopify.navigation.ShopGridFragment;
import com.shopify.navigation.ShopListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Product screen opened from HOME and the shop lists with the extras feedItem, IsAvailable and
 * from. Adds the product's first variant to the cart, or buys it at once.
 */
public class ProductDetail extends AppCompatActivity {

    /**
     * The variants of the shown product, taken from the p of the fragment named by "from".
     * AddNewAddress and CustomerInformation read it when they buy this product alone.
     */
    public static ProductsParceble productsParceble;
    /**
     * Set in onCreate from the "feedItem" extra and read later by both button handlers; buyNow
     * also changes its quantity.
     */
    ProductListItem feedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PRODUCT DETAIL");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // A missing "feedItem" extra leaves this null, and the first getter call below throws.
        Intent intent = getIntent();
        feedItem = intent.getParcelableExtra("feedItem");
        boolean isAvailable = intent.getBooleanExtra("IsAvailable", false);
        String from = intent.getStringExtra("from");
        // The literal goes first so that a missing "from" extra does not throw; any unknown or
        // missing value falls through to ShopListFragment.p.
        if ("HomeFragment".equals(from)) {
            productsParceble = HomeFragment.p;
        } else if ("ShopGridFragment".equals(from)) {
            productsParceble = ShopGridFragment.p;
        } else {
            productsParceble = ShopListFragment.p;
        }

        ((TextView) findViewById(R.id.product_name)).setText(feedItem.getProductName());
        ((TextView) findViewById(R.id.product_price)).setText("$" + feedItem.getProductprice());
        // The picture is loaded only when a URL is present, with the grid placeholder shown until
        // it arrives.
        ImageView productImage = (ImageView) findViewById(R.id.product_image);
        if (!TextUtils.isEmpty(feedItem.getProductImages()))
            Picasso.with(this).load(feedItem.getProductImages()).placeholder(R.drawable.placeholder_grid).into(productImage);

        // The tabs read these when they are created.
        ShopifyPreferences.setProductDetail(this, feedItem.getProductDescription());
        ShopifyPreferences.setProductIngredients(this, feedItem.getProductIngredients());
        // The adapter's page count of 2 matches the two tab titles passed here.
        Utility.setUpTabs((TabLayout) findViewById(R.id.tab_layout), (ViewPager) findViewById(R.id.pager),
                new ProductDesTabAdapter(getSupportFragmentManager(), 2), "DETAILS", "INGREDIENTS");

        Button addToCart = (Button) findViewById(R.id.add_to_cart);
        Button buyNow = (Button) findViewById(R.id.buy_now);
        // The extra defaults to false, so without it both buttons stay disabled.
        addToCart.setEnabled(isAvailable);
        buyNow.setEnabled(isAvailable);
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyNow();
            }
        });
    }

    /**
     * Appends the first variant to the saved cart and its image URL at the same index of the
     * image list, as CartList and CartBaseAdapter read them, and counts it on the cart badge.
     */
    void addToCart() {
        // A cart that was never saved starts as an empty list.
        List<CartLineItem> cartItems = new Utility().getCartItem(this);
        if (cartItems == null) {
            cartItems = new ArrayList<>();
        }
        // Only the variant at index 0 is added, so the product's variant list must not be empty,
        // or get(0) throws.
        cartItems.add(new CartLineItem(productsParceble.getList().get(0)));

        SharedPreferences prefs = getSharedPreferences("com.shopify.common", MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson returns null for the empty default string, which is why the null check follows.
        List<String> imageList = gson.fromJson(prefs.getString("cart_image_list", ""), new TypeToken<List<String>>() {
        }.getType());
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.add(feedItem.getProductImages());
        // Both lists go in a single commit, so item i of the cart and URL i of the image list are
        // saved together; "yourPrefsKey" is the key Utility.getCartItem reads.
        prefs.edit().putString("yourPrefsKey", gson.toJson(cartItems))
                .putString("cart_image_list", gson.toJson(imageList)).commit();

        // The counter is stored as text, so an empty value counts as 0; "2" becomes "3", and text
        // that is not a number makes parseInt throw NumberFormatException.
        String counter = ShopifyPreferences.getCartCounter(this);
        int count = TextUtils.isEmpty(counter) ? 0 : Integer.parseInt(counter);
        ShopifyPreferences.setCartCounter(this, String.valueOf(count + 1));
        Toast.makeText(getApplicationContext(), feedItem.getProductName() + " added to cart.", Toast.LENGTH_LONG).show();
    }

    /**
     * Checks out this product alone, one of it, without the cart.
     */
    void buyNow() {
        // The quantity is set on this screen's own product object, so feedItem keeps "1"
        // afterwards.
        feedItem.setProductQuantity("1");
        ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
        productListItems.add(feedItem);
        Intent i = new Intent(this, CustomerInformation.class);
        // If CustomerInformation is already at the top of the task, it receives this intent in
        // onNewIntent instead of a second copy being started.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("COMING_FROM", "PRODUCT_DETAIL");
        // The price extra is the unit price with a dollar sign, for example "$12.50".
        i.putExtra("price", "$" + feedItem.getProductprice());
        i.putParcelableArrayListExtra("cartProducts", productListItems);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finish returns to whichever screen
        // opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
