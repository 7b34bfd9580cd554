/*
 * Robolectric tests of the cart screen. One test drives the cart from products added on the home
 * page through quantity changes, checkout and removal, checking row texts, the total, the stored
 * cart and the empty placeholder. The other feeds price and quantity pairs straight into
 * CartBaseAdapter to check how the total is formatted. The stored cart is read back as
 * CartLineItem JSON from the same preferences file the app writes.
 */
package com.shopify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shopify.adapter.CartBaseAdapter;
import com.shopify.buy.model.CartLineItem;
import com.shopify.common.CartList;
import com.shopify.common.CustomerInformation;
import com.shopify.common.NavigationDrawer;
import com.shopify.common.ShopifyPreferences;
import com.shopify.model.ProductListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CartListTest extends AppTest {
    /**
     * Set by the first test before row, tap and saved read from it.
     */
    CartList cart;

    /**
     * A view holder exists only for rows the RecyclerView has laid out, so the position must be on
     * screen.
     */
    View row(int position) {
        RecyclerView lines = (RecyclerView) cart.findViewById(R.id.my_cart_recycler_view);
        return lines.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each click is followed by idle so the adapter's update has run before the next pass looks
     * the row up again.
     */
    void tap(int position, int button, int times) {
        for (int i = 0; i < times; i++) {
            row(position).findViewById(button).performClick();
            idle();
        }
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The quantities of the saved cart. */
    String saved() {
        // Quantities are joined with spaces in line order: "5 1" means the first line holds 5 and
        // the second holds 1. A stored empty list gives an empty string.
        SharedPreferences prefs = cart.getSharedPreferences("com.shopify.common", 0);
        StringBuilder quantities = new StringBuilder();
        for (CartLineItem line : new Gson().fromJson(prefs.getString("yourPrefsKey", ""), CartLineItem[].class)) {
            quantities.append(line.getQuantity()).append(' ');
        }
        return quantities.toString().trim();
    }

    @Test
    public void showsLinesChangesQuantitiesRemovesAndChecksOut() throws Exception {
        for (int card : new int[]{0, 2}) { // Earl Grey Tea 6.50, Sencha Green Tea 7.00
            openHomeProduct(card).findViewById(R.id.add_to_cart).performClick();
        }
        NavigationDrawer app = startApp();
        ((Toolbar) app.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.cartHome).getActionView().performClick();
        // The cart is opened through the toolbar's cart action view, the way a user reaches it.
        cart = (CartList) follow(app);
        TextView total = (TextView) cart.findViewById(R.id.Totalprice);
        assertEquals("Earl Grey Tea", text(row(0), R.id.product_name));
        assertEquals("$7.00", text(row(1), R.id.price));
        assertEquals("1", text(row(1), R.id.itemCount));
        // The starting total is 6.50 + 7.00 = 13.5, printed without a trailing zero.
        assertEquals("$13.5", total.getText().toString());

        // Five increments from 1 are expected to stop at 5, not reach 6, so the total is 5 × 6.50
        // + 7.00 = 39.5, and storage follows.
        tap(0, R.id.incrementQuantity, 5);
        assertEquals("5", text(row(0), R.id.itemCount));
        assertEquals("$39.5", total.getText().toString());
        assertEquals("5 1", saved());
        // Five decrements from 5 are expected to stop at 1 rather than reach zero or remove the
        // line.
        tap(0, R.id.decrease, 5);
        assertEquals("1", text(row(0), R.id.itemCount));
        assertEquals("1 1", saved());
        // Raising the second line to 2 gives 6.50 + 2 × 7.00 = 20.5.
        tap(1, R.id.incrementQuantity, 1);
        assertEquals("$20.5", total.getText().toString());
        assertEquals("1 2", saved());

        // Checkout must pass CustomerInformation the source tag, the total text and the lines as
        // parcelables, with quantities as strings.
        cart.findViewById(R.id.checkout).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(CustomerInformation.class.getName(), intent.getComponent().getClassName());
        assertEquals("CART_LIST", intent.getStringExtra("COMING_FROM"));
        assertEquals("$20.5", intent.getStringExtra("price"));
        ArrayList<ProductListItem> lines = intent.getParcelableArrayListExtra("cartProducts");
        assertEquals(2, lines.size());
        assertEquals("Sencha Green Tea", lines.get(1).getProductName());
        assertEquals("2", lines.get(1).getProductQuantity());

        // Removing the first line lowers the cart counter and shifts the remaining line to
        // position 0, with total 2 × 7.00 = 14.0; the placeholder appears only once the last line
        // is gone.
        tap(0, R.id.remove_product, 1);
        assertEquals("1", ShopifyPreferences.getCartCounter(cart));
        assertEquals("Sencha Green Tea", text(row(0), R.id.product_name));
        assertEquals("$14.0", total.getText().toString());
        assertEquals("2", saved());
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.placeHolder).getVisibility());
        tap(0, R.id.remove_product, 1);
        assertEquals("0", ShopifyPreferences.getCartCounter(cart));
        assertEquals("", saved());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.placeHolder).getVisibility());
    }

    /**
     * Builds lines from alternating price and quantity strings and lets a new CartBaseAdapter
     * write the total into a detached TextView; one plain View fills all four other view slots.
     */
    static String total(String... pricesAndQuantities) {
        LinkedList<ProductListItem> lines = new LinkedList<>();
        for (int i = 0; i < pricesAndQuantities.length; i += 2) {
            lines.add(new ProductListItem("1", "p", "", pricesAndQuantities[i], "", pricesAndQuantities[i + 1], "", "", true, null));
        }
        TextView total = new TextView(RuntimeEnvironment.getApplication());
        View v = new View(RuntimeEnvironment.getApplication());
        // Constructing the adapter sets the total; the adapter object itself is not kept.
        new CartBaseAdapter(lines, RuntimeEnvironment.getApplication(), total, v, v, v, v);
        return total.getText().toString();
    }

    /**
     * The expected strings show the sum rounded to cents but not padded, so 12.5 keeps a single
     * decimal.
     */
    @Test
    public void totalKeepsTheCentsOfTheSum() {
        assertEquals("$17.25", total("5.75", "3")); // Lemon Curd x 3
        assertEquals("$12.5", total("4.50", "1", "8.00", "1")); // one decimal stays one
        assertEquals("$24.19", total("14.20", "1", "9.99", "1")); // 24.189999999999998 as a double
    }
}
