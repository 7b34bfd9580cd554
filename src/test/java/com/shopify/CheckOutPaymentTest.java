/*
 * Robolectric test of the payment screen opened with two cart lines and a price string. It checks
 * the order list, the subtotal shown from the intent, and whether saved addresses replace the
 * no-address placeholder with a list.
 */
package com.shopify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shopify.common.CheckOutPayment;
import com.shopify.model.ProductListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class CheckOutPaymentTest extends AppTest {

    /**
     * Prices and quantities are strings, as ProductListItem takes them; the price extra matches 2
     * × 6.50 + 5.50 = 18.5, and the screen is expected to show it as given.
     */
    private static CheckOutPayment open() {
        ArrayList<ProductListItem> items = new ArrayList<>();
        items.add(new ProductListItem("1001", "Earl Grey Tea", "", "6.50", "", "2", "", "", true, null));
        items.add(new ProductListItem("1002", "English Breakfast Tea", "", "5.50", "", "1", "", "", true, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOutPayment.class);
        intent.putParcelableArrayListExtra("cartProducts", items);
        intent.putExtra("price", "$18.5");
        return start(CheckOutPayment.class, intent);
    }

    @Test
    public void showsItemsSubtotalAndSavedAddressesOrTheirPlaceholder() {
        CheckOutPayment payment = open();
        assertEquals(2, ((RecyclerView) payment.findViewById(R.id.orderList)).getAdapter().getItemCount());
        assertEquals("$18.5", ((TextView) payment.findViewById(R.id.subtotalPrice)).getText().toString());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.withouAddress).getVisibility());
        assertEquals(View.INVISIBLE, payment.findViewById(R.id.addressslist).getVisibility());

        // Addresses are saved before the second open because the screen reads them as it starts.
        // The placeholder then becomes GONE, whereas without addresses it was VISIBLE and the list
        // INVISIBLE.
        saveAddresses(address("Ann", "Ottawa"), address("Bob", "Toronto"));
        payment = open();
        RecyclerView addresses = (RecyclerView) payment.findViewById(R.id.addressslist);
        assertEquals(View.GONE, payment.findViewById(R.id.withouAddress).getVisibility());
        assertEquals(View.VISIBLE, addresses.getVisibility());
        assertEquals(2, addresses.getAdapter().getItemCount());
        // Each address row shows the first and last name joined by a space.
        TextView name = (TextView) addresses.getLayoutManager().findViewByPosition(1).findViewById(R.id.name);
        assertEquals("Bob Tester", name.getText().toString());
    }
}
