/*
 * Robolectric tests of the address form reached from buy-now checkout. Each test opens the form
 * through CustomerInformation, fills its fields, and picks country and state from the dialogs
 * those fields open. It then taps the add button and reads back what Utility.getAddressList finds
 * in storage. The tests cover saving a picked address and returning it to checkout, the
 * three-address limit, editing an address in place, and the order in which empty or bad fields are
 * reported. The helpers rely on AppTest to start the activity the previous one asked for and to
 * idle the main looper.
 */
package com.shopify;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.shopify.buy.model.Address;
import com.shopify.common.AddNewAddress;
import com.shopify.common.CartList;
import com.shopify.common.CustomerInformation;
import com.shopify.common.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddNewAddressTest extends AppTest {
    /**
     * The checkout screen that openForm started. Later steps feed the form's result back to it or
     * tap its address rows, so openForm must run first.
     */
    CustomerInformation checkout;

    /**
     * Starts buy-now checkout, calls its add-address handler with a null view, then starts
     * whatever activity that handler asked for; the cast fails if that activity is not
     * AddNewAddress.
     */
    AddNewAddress openForm() throws Exception {
        checkout = CustomerInformationTest.buyNow();
        checkout.addnewAddressActivity(null);
        return (AddNewAddress) follow(checkout);
    }

    static EditText field(AddNewAddress form, int id) {
        return (EditText) form.findViewById(id);
    }

    static void fill(AddNewAddress form, int id, String text) {
        field(form, id).setText(text);
    }

    /** Taps the country or state field and the row at the position of the list it opens. */
    static void pick(AddNewAddress form, int id, int position) throws Exception {
        // The dialog shown before the click is remembered so the wait below ends only when a new
        // dialog appears, not on an older one Robolectric still records.
        final Dialog before = ShadowDialog.getLatestDialog();
        field(form, id).performClick();
        // The list dialog can appear only after work off the main thread, so the test polls with
        // waitFor instead of idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // The row is tapped with touch events, not performClick, so it reaches whatever click
        // handling the dialog's list rows install.
        tapRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recylerView), position);
    }

    /**
     * Fills every text field the form validates except country and state, which the tests set by
     * picking from dialogs or by typing.
     */
    static void fillAll(AddNewAddress form, String firstName) {
        fill(form, R.id.inputEmail, "ann@example.com");
        fill(form, R.id.fname, firstName);
        fill(form, R.id.lName, "Tester");
        fill(form, R.id.address, "1 Main St");
        fill(form, R.id.city, "Vancouver");
        fill(form, R.id.zip_code, "V5K 0A1");
    }

    /**
     * Reads the stored address list through Utility; the refusal test expects null here when
     * nothing has ever been saved.
     */
    static List<Address> saved(AddNewAddress form) {
        return new Utility().getAddressList(form);
    }

    @Test
    public void savesAnAddressPickedFromTheCountryAndProvinceLists() throws Exception {
        AddNewAddress form = openForm();
        fillAll(form, "Cy");
        // Position 4 of the country list is expected to be Singapore, whose state field then shows
        // a fixed message instead of opening a list.
        pick(form, R.id.country, 4);
        assertEquals("Singapore", field(form, R.id.country).getText().toString());
        field(form, R.id.state).performClick();
        // The state click for Singapore sets the field's text rather than opening a dialog, and
        // the test polls until that text appears.
        waitFor(() -> "No need to be select".equals(field(form, R.id.state).getText().toString()));

        // Picking Canada next must clear the state text left over from the previous country.
        pick(form, R.id.country, 0);
        assertEquals("Canada", field(form, R.id.country).getText().toString());
        assertEquals("", field(form, R.id.state).getText().toString());
        // Position 1 of Canada's provinces is British Columbia, and the saved address must carry
        // the codes CA and BC rather than the display names.
        pick(form, R.id.state, 1);
        assertEquals("British Columbia", field(form, R.id.state).getText().toString());

        form.findViewById(R.id.add_address_btn).performClick();
        idle();
        Address address = saved(form).get(0);
        assertEquals("Cy", address.getFirstName());
        assertEquals("CA", address.getCountryCode());
        assertEquals("BC", address.getProvince());
        // The form is expected to finish with result code 112 and a true reflect extra in its
        // result intent.
        assertEquals(112, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("reflect", false));
        assertTrue(form.isFinishing());

        // Feeding that result back to checkout makes it reload its address list, which now holds
        // the one saved address.
        shadowOf(checkout).receiveResult(form.getIntent(), 112, shadowOf(form).getResultIntent());
        assertEquals(1, ((RecyclerView) checkout.findViewById(R.id.addressslist)).getAdapter().getItemCount());
    }

    @Test
    public void savesAnAddressOnceTheCartIsEmptied() throws Exception {
        // A product is added and then removed again, so the cart is empty when the form saves;
        // saving must still succeed and close the form.
        openHomeProduct(0).findViewById(R.id.add_to_cart).performClick();
        CartList cart = start(CartList.class, new Intent(RuntimeEnvironment.getApplication(), CartList.class));
        RecyclerView lines = (RecyclerView) cart.findViewById(R.id.my_cart_recycler_view);
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_product).performClick();
        idle();
        AddNewAddress form = openForm();
        fillAll(form, "Cy");
        pick(form, R.id.country, 0);
        pick(form, R.id.state, 1);
        form.findViewById(R.id.add_address_btn).performClick();
        idle();
        assertEquals("Cy", saved(form).get(0).getFirstName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFourthAddressIsRefusedAndEditReplacesTheAddress() throws Exception {
        // Three saved addresses reach the limit, so a fourth is refused with a toast and storage
        // keeps exactly three entries.
        saveAddresses(address("Ann", "Ottawa"), address("Bob", "Toronto"), address("Cy", "Hull"));
        AddNewAddress form = openForm();
        fillAll(form, "Di");
        form.findViewById(R.id.add_address_btn).performClick();
        idle();
        assertEquals("You can not add more than three Addresses.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, saved(form).size());

        // Tapping the edit button of row 1 opens the form filled with that row's address.
        CustomerInformationTest.tap(checkout, 1, R.id.editItem);
        AddNewAddress edit = (AddNewAddress) follow(checkout);
        assertEquals("Bob", field(edit, R.id.fname).getText().toString());
        assertEquals("Toronto", field(edit, R.id.city).getText().toString());
        // address() stores no email, and the form checks email first, so it must be entered again
        // before the edit can save.
        fill(edit, R.id.inputEmail, "bob@example.com");
        fill(edit, R.id.city, "Kingston");
        edit.findViewById(R.id.add_address_btn).performClick();
        idle();
        List<String> cities = new ArrayList<>();
        for (Address address : saved(edit)) {
            cities.add(address.getCity());
        }
        // The cities are sorted because only the surviving set matters: Kingston must replace
        // Toronto rather than be added as a fourth entry.
        Collections.sort(cities);
        assertEquals(Arrays.asList("Hull", "Kingston", "Ottawa"), cities);
        assertEquals(112, shadowOf(edit).getResultCode());
    }

    @Test
    public void editSavesTheCountryAndProvinceNewlyPicked() throws Exception {
        // An edit that picks country position 1 and state position 1 must overwrite the stored
        // country, country code and province of a Canadian address.
        saveAddresses(address("Ann", "Ottawa"));
        CustomerInformation checkout = CustomerInformationTest.buyNow();
        CustomerInformationTest.tap(checkout, 0, R.id.editItem);
        AddNewAddress edit = (AddNewAddress) follow(checkout);
        fill(edit, R.id.inputEmail, "ann@example.com");
        pick(edit, R.id.country, 1);
        pick(edit, R.id.state, 1);
        assertEquals("New York", field(edit, R.id.state).getText().toString());
        edit.findViewById(R.id.add_address_btn).performClick();
        idle();
        Address address = saved(edit).get(0);
        assertEquals("United States", address.getCountry());
        assertEquals("US", address.getCountryCode());
        assertEquals("NY", address.getProvince());
    }

    @Test
    public void checksTheFieldsInOrderAndShowsTheStoresRefusal() throws Exception {
        // The form reports one problem per click: the first invalid field gets an error while the
        // next field still has none.
        AddNewAddress form = openForm();
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals("Enter Email.", String.valueOf(field(form, R.id.inputEmail).getError()));
        assertNull(field(form, R.id.fname).getError());
        // An address with no top-level domain after the @ must be rejected as invalid.
        fill(form, R.id.inputEmail, "ann@example");
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals("Please enter a valid email.", String.valueOf(field(form, R.id.inputEmail).getError()));
        assertNull(field(form, R.id.fname).getError());
        fill(form, R.id.inputEmail, "ann@example.com");

        // Each pass clicks once, expects the error on field i only, then fills field i with x so
        // the next click moves on to field i+1.
        int[] ids = {R.id.fname, R.id.lName, R.id.address, R.id.city, R.id.zip_code};
        String[] errors = {"Enter first name", "Enter last name", "Enter street", "Enter city", "Enter zip code"};
        for (int i = 0; i < ids.length; i++) {
            form.findViewById(R.id.add_address_btn).performClick();
            assertEquals(errors[i], String.valueOf(field(form, ids[i]).getError()));
            if (i + 1 < ids.length) {
                assertNull(field(form, ids[i + 1]).getError());
            }
            fill(form, ids[i], "x");
        }
        // Country and state problems are reported by toast rather than as field errors.
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        // A typed country name passes this check, so the next click reports the missing state
        // instead.
        fill(form, R.id.country, "Canada");
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals("Please select state", ShadowToast.getTextOfLatestToast());

        // Typed, not picked: the address has no country code, and the store refuses it.
        fill(form, R.id.state, "Ontario");
        form.findViewById(R.id.add_address_btn).performClick();
        idle();
        // The refusal arrives through the main looper as an alert showing the validation-failed
        // string; nothing is stored, and the form stays open.
        assertEquals(form.getString(R.string.checkout_address_validation_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(saved(form));
        assertFalse(form.isFinishing());
    }
}
