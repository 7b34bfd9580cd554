/*
 * Exercises the checkout screen that lists saved addresses. Picking a row loads that address's
 * shipping rates and shows the last rate and the total. Deleting or editing a row changes the
 * stored list or opens the address form. Continuing through OrderPlaced either toasts a prompt or
 * starts the order screen, with the rates and prices as extras. The static helpers buyNow, tap,
 * text and checkoutCartAt reach this screen from a product or from the cart, and other tests reuse
 * them; one test swaps the client so that the rate request fails.
 */
package com.shopify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.ShippingRate;
import com.shopify.common.AddNewAddress;
import com.shopify.common.CartList;
import com.shopify.common.CompleteOrder;
import com.shopify.common.CustomerInformation;
import com.shopify.common.ShopifyStartPoint;
import com.shopify.common.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomerInformationTest extends AppTest {

    /**
     * Reaches the screen through the buy-now button of the first home product, then follows the
     * activity that button started.
     */
    static CustomerInformation buyNow() throws Exception {
        Activity product = openHomeProduct(0);
        product.findViewById(R.id.buy_now).performClick();
        return (CustomerInformation) follow(product);
    }

    /** Taps the part of the saved address row at the position. */
    static void tap(Activity screen, int position, int part) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.addressslist);
        // Scrolling first lays the row out, since findViewByPosition returns null for positions
        // not laid out; the idle after the click lets the work it triggers finish.
        list.scrollToPosition(position);
        idle();
        list.getLayoutManager().findViewByPosition(position).findViewById(part).performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The cart's checkout with one line at the price, the first saved address picked. */
    static CustomerInformation checkoutCartAt(String price) throws Exception {
        // Writes a one-line cart as JSON straight into the preferences under yourPrefsKey, with
        // one image entry in cart_image_list so that both lists have the same length.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.shopify.common", 0).edit()
                .putString("yourPrefsKey", "[{\"variant\":{\"id\":\"2001\",\"productId\":\"1001\",\"productTitle\":"
                        + "\"Earl Grey Tea\",\"price\":\"" + price + "\"},\"productId\":\"1001\",\"quantity\":1}]")
                .putString("cart_image_list", "[\"\"]").commit();
        saveAddresses(address("Ann", "Ottawa"));
        CartList cart = start(CartList.class, new Intent(RuntimeEnvironment.getApplication(), CartList.class));
        cart.findViewById(R.id.checkout).performClick();
        CustomerInformation screen = (CustomerInformation) follow(cart);
        // Picking the first address starts the rate lookup that fills the prices callers check.
        tap(screen, 0, R.id.container);
        return screen;
    }

    @Test
    public void pickingAnAddressShowsTheLastRateAndContinueOpensCompleteOrder() throws Exception {
        saveAddresses(address("Ann", "Ottawa"), address("Bob", "Toronto"));
        CustomerInformation screen = buyNow();
        // Continuing before any row is picked is refused with a toast and starts nothing.
        screen.OrderPlaced(null);
        assertEquals("Please select your shipping Address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        tap(screen, 1, R.id.container);
        // The lookup returns two rates, 5.0 and 12.5 (see the extras below), and the last is
        // shown; the total is 6.50 + 12.50 = 19.0, printed with one decimal when the cents are
        // zero.
        assertEquals("$12.50", text(screen, R.id.shippingPrice));
        assertEquals("$19.0", text(screen, R.id.includingTaxPrice));

        screen.OrderPlaced(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompleteOrder.class.getName(), next.getComponent().getClassName());
        // length counts the rates, and each rate's price and name go under indexed keys,
        // shipping[i] and shippinName[i], spelled as they stand.
        assertEquals(2, next.getIntExtra("length", 0));
        assertEquals(5.0, next.getDoubleExtra("shipping[0]", 0), 0);
        assertEquals(12.5, next.getDoubleExtra("shipping[1]", 0), 0);
        assertEquals("Standard Shipping", next.getStringExtra("shippinName[0]"));
        assertEquals("Express Shipping", next.getStringExtra("shippinName[1]"));
        assertEquals("$6.50", next.getStringExtra("price"));
        assertEquals("$12.50", next.getStringExtra("shippingPrice"));
        assertEquals("$19.0", next.getStringExtra("totalPrice"));
    }

    @Test
    public void deleteRemovesTheSavedAddressAndEditOpensTheForm() throws Exception {
        saveAddresses(address("Ann", "Ottawa"), address("Bob", "Toronto"));
        CustomerInformation screen = buyNow();
        // Deleting row 0 removes Ann from the stored list and leaves Bob at index 0.
        tap(screen, 0, R.id.deleteItem);
        List<Address> saved = new Utility().getAddressList(screen);
        assertEquals(1, saved.size());
        assertEquals("Bob", saved.get(0).getFirstName());

        // Bob is now row 0, so the edit intent's POSITION is 0.
        tap(screen, 0, R.id.editItem);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddNewAddress.class.getName(), edit.getComponent().getClassName());
        assertEquals("EDIT_ADDRESS", edit.getStringExtra("COMING"));
        assertEquals(0, edit.getIntExtra("POSITION", -1));

        // Deleting the last address shows the empty-state view, and continuing then asks to add an
        // address rather than select one.
        tap(screen, 0, R.id.deleteItem);
        assertEquals(0, new Utility().getAddressList(screen).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.withouAddress).getVisibility());
        screen.OrderPlaced(null);
        assertEquals("Please add your shipping Address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theTotalIsTheSubtotalPlusTheRateInCents() throws Exception {
        // 3.13 + 12.5 is 15.629999999999999 as a double.
        CustomerInformation screen = checkoutCartAt("3.13");
        assertEquals("$3.13", text(screen, R.id.subtotalPrice));
        // Summing in cents gives 313 + 1250 = 1563, shown as 15.63, where the raw double sum would
        // print 15.629999999999999.
        assertEquals("$15.63", text(screen, R.id.includingTaxPrice));
    }

    @Test
    public void continueAsksForTheAddressAgainWhenItsRatesFailed() throws Exception {
        saveAddresses(address("Ann", "Ottawa"));
        CustomerInformation screen = buyNow();
        // The first pick succeeds. The second comes after the client is swapped for one whose rate
        // call fails, and it must leave the screen as if no address were selected.
        tap(screen, 0, R.id.container);
        // An anonymous BuyClient subclass that overrides only getShippingRates and fails it at
        // once; every other call uses the inherited methods.
        ShopifyStartPoint.client = new BuyClient() {
            @Override
            public void getShippingRates(String token, Callback<List<ShippingRate>> callback) {
                callback.failure(timeout());
            }
        };
        tap(screen, 0, R.id.container);
        screen.OrderPlaced(null);
        assertEquals("Please select your shipping Address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
