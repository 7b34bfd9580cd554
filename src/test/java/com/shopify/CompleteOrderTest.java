/*
 * Robolectric tests of the order completion screen, reached from buy-now checkout after picking a
 * saved address. They switch between the two shipping rates and check the shipping and total
 * texts. They also fill the card holder and card fields, submit, and check where a valid, invalid
 * or still-processing payment leads. The helpers open checkout through CustomerInformationTest and
 * start each next activity through AppTest.
 */
package com.shopify;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Checkout;
import com.shopify.common.CompleteOrder;
import com.shopify.common.CustomerInformation;
import com.shopify.common.PaymentStatus;
import com.shopify.common.ShopifyStartPoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.shopify.CustomerInformationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompleteOrderTest extends AppTest {
    /**
     * Expiry years are taken relative to the current year, so the valid card stays unexpired and
     * the old one stays expired whenever the tests run.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Buy now, the saved address picked, continue. */
    static CompleteOrder order() throws Exception {
        // One saved address lets row 0 of checkout's address list be picked before continuing.
        saveAddresses(address("Ann", "Ottawa"));
        CustomerInformation checkout = CustomerInformationTest.buyNow();
        CustomerInformationTest.tap(checkout, 0, R.id.container);
        return next(checkout);
    }

    static CompleteOrder next(CustomerInformation checkout) throws Exception {
        // The continue handler is called directly, with a null view in place of the clicked
        // button.
        checkout.OrderPlaced(null);
        return (CompleteOrder) follow(checkout);
    }

    /**
     * Card values go into the credit card form's children by position, so pay passes number,
     * month, year and security code in that order. Fewer values leave the remaining fields as they
     * were. completeOrder is then called directly, and idle lets the store's answer arrive.
     */
    static void fill(CompleteOrder order, String first, String last, String... card) {
        ((EditText) order.findViewById(R.id.card__fname)).setText(first);
        ((EditText) order.findViewById(R.id.card_lName)).setText(last);
        ViewGroup form = (ViewGroup) order.findViewById(R.id.credit_card_form);
        for (int i = 0; i < card.length; i++) {
            ((EditText) form.getChildAt(i)).setText(card[i]);
        }
        order.completeOrder(null);
        idle();
    }

    static void pay(CompleteOrder order) {
        // This number passes the card number checksum, and a later test changes its last digit to
        // make it fail; month 1 of next year is a future expiry.
        fill(order, "Ann", "Tester", "4111111111111111", "1", String.valueOf(YEAR + 1), "123");
    }

    @Test
    public void switchesBetweenTheTwoRatesAndPaysWithAValidCard() throws Exception {
        CompleteOrder order = order();
        RadioButton standard = (RadioButton) order.findViewById(R.id.shippingStandardRadio);
        RadioButton flat = (RadioButton) order.findViewById(R.id.shippingFlatRadio);
        // Express is checked by default, and clicking either radio unchecks the other.
        assertTrue(flat.isChecked());
        assertFalse(standard.isChecked());
        assertEquals("Standard Shipping", text(order, R.id.standard_shipping_label));
        assertEquals("Express Shipping", text(order, R.id.flat_shipping_label));

        standard.performClick();
        assertFalse(flat.isChecked());
        // Over a subtotal of 6.50, standard shipping adds 5.0 for 11.5 and express adds 12.5 for
        // 19.0.
        assertEquals("$5.0", text(order, R.id.shippingPrice));
        assertEquals("$11.5", text(order, R.id.includingTaxPrice));
        flat.performClick();
        assertFalse(standard.isChecked());
        assertEquals("$12.5", text(order, R.id.shippingPrice));
        assertEquals("$19.0", text(order, R.id.includingTaxPrice));

        pay(order);
        Intent status = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentStatus.class.getName(), status.getComponent().getClassName());
        // A completed payment opens PaymentStatus with SHOW_CONTENT set to the string true.
        assertEquals("true", status.getStringExtra("SHOW_CONTENT"));
    }

    @Test
    public void asksForTheCardHolderAndRefusesABadCard() throws Exception {
        CompleteOrder order = order();
        // With both names empty, only the first name is reported; the last name gets its error
        // only once the first name is filled.
        fill(order, "", "");
        assertEquals("Enter First Name.", String.valueOf(((EditText) order.findViewById(R.id.card__fname)).getError()));
        assertNull(((EditText) order.findViewById(R.id.card_lName)).getError());
        fill(order, "Ann", "");
        assertEquals("Enter Last Name.", String.valueOf(((EditText) order.findViewById(R.id.card_lName)).getError()));
        // A wrong check digit, and then an expiry in last year, must each show exactly one toast.
        // The toast count proves each attempt is reported once, and no activity is started.
        fill(order, "Ann", "Tester", "4111111111111112", "1", String.valueOf(YEAR + 1), "123");
        assertEquals("There is problem with card details.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        fill(order, "Ann", "Tester", "4111111111111111", "12", String.valueOf(YEAR - 1), "123");
        assertEquals("There is problem with card details.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void theTotalIsTheSubtotalPlusTheChosenRateInCents() throws Exception {
        // As doubles: 3.13 + 5.0 = 8.129999999999999, 3.13 + 12.5 = 15.629999999999999.
        CompleteOrder order = next(CustomerInformationTest.checkoutCartAt("3.13"));
        order.findViewById(R.id.shippingStandardRadio).performClick();
        assertEquals("$5.0", text(order, R.id.shippingPrice));
        assertEquals("$8.13", text(order, R.id.includingTaxPrice));
        order.findViewById(R.id.shippingFlatRadio).performClick();
        assertEquals("$15.63", text(order, R.id.includingTaxPrice));
    }

    @Test
    public void aCompletionStillProcessingGoesOnToTheStatusCheck() throws Exception {
        // The client forwards the real completion but reports success with status 202, the answer
        // for a checkout still being processed. The screen must still move on to the status
        // activity.
        ShopifyStartPoint.client = new BuyClient() {
            @Override
            public void completeCheckout(Checkout checkout, final Callback<Checkout> callback) {
                // Failures pass through unchanged, so only the status code differs from the normal
                // path.
                super.completeCheckout(checkout, new Callback<Checkout>() {
                    @Override
                    public void success(Checkout done, Response response) {
                        callback.success(done, new Response(response.getUrl(), 202, "Accepted", response.getHeaders(), response.getBody()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
            }
        };
        CompleteOrder order = order();
        pay(order);
        assertEquals("true", shadowOf(order).getNextStartedActivity().getStringExtra("SHOW_CONTENT"));
    }
}
