/*
 * Robolectric test of the checkout screen's two collapsible sections. Tapping a header removes its
 * content view from the shared parent or puts it back, and the test checks that each view returns
 * at its own index whether or not the other is showing.
 */
package com.shopify;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.shopify.common.CheckOut;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CheckOutTest extends AppTest {

    @Test
    public void shippingAndPaymentSectionsCollapseAndExpandBackInPlace() {
        CheckOut checkOut = start(CheckOut.class, new Intent(RuntimeEnvironment.getApplication(), CheckOut.class));
        View shipping = checkOut.findViewById(R.id.shippingContent);
        View payment = checkOut.findViewById(R.id.payment_optionlayout);
        ViewGroup sections = (ViewGroup) shipping.getParent();
        View shippingHeader = checkOut.findViewById(R.id.changeShippingAdd);
        View paymentHeader = checkOut.findViewById(R.id.paymentOption);

        // Collapsing detaches the content views from their parent entirely instead of hiding them,
        // so getParent becomes null.
        shippingHeader.performClick();
        paymentHeader.performClick();
        assertNull(shipping.getParent());
        assertNull(payment.getParent());

        // Payment comes back first, while shipping is still collapsed.
        paymentHeader.performClick();
        // With shipping detached, payment returns at index 4, one lower than its usual place. Once
        // shipping comes back at 3, payment moves to 5.
        assertEquals(4, sections.indexOfChild(payment));
        shippingHeader.performClick();
        assertEquals(3, sections.indexOfChild(shipping));
        assertEquals(5, sections.indexOfChild(payment));

        // Payment alone, while shipping shows.
        paymentHeader.performClick();
        paymentHeader.performClick();
        assertEquals(3, sections.indexOfChild(shipping));
        assertEquals(5, sections.indexOfChild(payment));
    }
}
