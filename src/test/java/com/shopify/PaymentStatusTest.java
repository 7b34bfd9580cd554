/*
 * Takes a checkout to the payment result screen and checks how each outcome ends. On success the
 * stored cart and counter are cleared. Every screen of the chain, from payment status back to the
 * cart, then finishes with code 1022 and populate SHOPPING, each result handed back by relay. On
 * failure (SHOW_CONTENT false) the cart stays and the result is CART, which the order screen
 * passes on. orderWithACart builds an order screen with an item in the cart, and assertResult
 * checks a finished screen's result.
 */
package com.shopify;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.shopify.common.CartList;
import com.shopify.common.CompleteOrder;
import com.shopify.common.CustomerInformation;
import com.shopify.common.PaymentStatus;
import com.shopify.common.ShopifyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentStatusTest extends AppTest {

    /** A product in the cart, then buy now up to the order screen. */
    static CompleteOrder orderWithACart() throws Exception {
        saveAddresses(address("Ann", "Ottawa"));
        Activity product = openHomeProduct(0);
        product.findViewById(R.id.add_to_cart).performClick();
        product.findViewById(R.id.buy_now).performClick();
        CustomerInformation checkout = (CustomerInformation) follow(product);
        CustomerInformationTest.tap(checkout, 0, R.id.container);
        return CompleteOrderTest.next(checkout);
    }

    static void assertResult(Activity page, String populate) {
        assertTrue(page.isFinishing());
        assertEquals(1022, shadowOf(page).getResultCode());
        assertEquals(populate, shadowOf(page).getResultIntent().getStringExtra("populate"));
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void relay(Activity from, Activity to) {
        // Uses the finished screen's own starting intent, result code and result data, so the
        // receiving screen handles the result as it would after a real return.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void successClearsTheCartAndReturnsToShopping() throws Exception {
        saveAddresses(address("Ann", "Ottawa"));
        openHomeProduct(0).findViewById(R.id.add_to_cart).performClick();
        CartList cart = start(CartList.class, new Intent(RuntimeEnvironment.getApplication(), CartList.class));
        cart.findViewById(R.id.checkout).performClick();
        CustomerInformation checkout = (CustomerInformation) follow(cart);
        CustomerInformationTest.tap(checkout, 0, R.id.container);
        CompleteOrder order = CompleteOrderTest.next(checkout);
        // The cart holds one line before paying.
        assertEquals("1", ShopifyPreferences.getCartCounter(order));
        CompleteOrderTest.pay(order);
        PaymentStatus page = (PaymentStatus) follow(order);
        SharedPreferences prefs = page.getSharedPreferences("com.shopify.common", 0);
        // Clearing stores the text null under both keys rather than removing them, so the default
        // "" is not what comes back.
        assertEquals("null", prefs.getString("yourPrefsKey", ""));
        assertEquals("null", prefs.getString("cart_image_list", ""));
        // After a successful payment the counter reads empty.
        assertEquals("", ShopifyPreferences.getCartCounter(page));
        page.continueShopping(null);
        assertResult(page, "SHOPPING");
        // The chain unwinds: complete order, customer information and the cart all close.
        relay(page, order);
        assertResult(order, "SHOPPING");
        relay(order, checkout);
        assertResult(checkout, "SHOPPING");
        relay(checkout, cart);
        assertResult(cart, "SHOPPING");

        // A second status screen started from the same intent checks that back acts like continue
        // shopping after a success.
        PaymentStatus again = start(PaymentStatus.class, page.getIntent());
        again.onBackPressed();
        assertResult(again, "SHOPPING");
    }

    @Test
    public void failureKeepsTheCartAndCompleteOrderRelaysCart() throws Exception {
        CompleteOrder order = orderWithACart();
        // The intent CompleteOrder's error dialog opens.
        Intent failed = new Intent(order, PaymentStatus.class).putExtra("SHOW_CONTENT", "false");
        PaymentStatus page = start(PaymentStatus.class, failed);
        // The cart line is still stored; the default "null" would only be returned if the key were
        // gone, and a cleared cart also reads "null".
        assertNotEquals("null", page.getSharedPreferences("com.shopify.common", 0).getString("yourPrefsKey", "null"));
        assertEquals("1", ShopifyPreferences.getCartCounter(page));
        page.onBackPressed();
        assertResult(page, "CART");
        PaymentStatus other = start(PaymentStatus.class, failed);
        other.continueShopping(null);
        assertResult(other, "CART");

        // Registers a pending request with code 1022 so that the relayed CART result reaches the
        // order screen, which then finishes with the same populate value.
        order.startActivityForResult(failed, 1022);
        shadowOf(order).receiveResult(failed, 1022, shadowOf(page).getResultIntent());
        assertResult(order, "CART");
    }
}
