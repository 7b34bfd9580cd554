/*
 * Opens products from the home list and checks the detail screen. It looks at the name, the price,
 * the description tab's HTML and the ingredients tab's fallback text, each read from that tab's
 * WebView shadow. Each add-to-cart click appends one line and one image URL to the JSON lists in
 * preferences and raises the counter. Buy now starts checkout with only the shown product at
 * quantity one. The second test opens the product at index 4 and expects both buttons to be
 * disabled.
 */
package com.shopify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.shopify.buy.model.CartLineItem;
import com.shopify.common.CustomerInformation;
import com.shopify.common.ProductDetail;
import com.shopify.common.ShopifyPreferences;
import com.shopify.model.ProductListItem;
import com.shopify.navigation.ProductDescription;
import com.shopify.navigation.ProductIngredients;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends AppTest {

    /**
     * Returns the shadow of the WebView in the first tab fragment of the given class, or null when
     * that tab has not been created yet; this is why the second tab is selected before it is read.
     */
    static ShadowWebView page(ProductDetail detail, Class<? extends Fragment> tab) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return shadowOf((WebView) f.getView().findViewById(R.id.webview));
        }
        return null;
    }

    @Test
    public void showsTheProductAddsToTheCartAndBuysNow() throws Exception {
        ProductDetail detail = openHomeProduct(0);
        assertEquals("Earl Grey Tea", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        assertEquals("$6.50", ((TextView) detail.findViewById(R.id.product_price)).getText().toString());
        // As HTML text, not as a URL-encoded data: URL where % and # would be read as escapes.
        assertEquals("<p>A bright black tea scented with oil of bergamot.</p>",
                page(detail, ProductDescription.class).getLastLoadDataWithBaseURL().data);
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // Robolectric records loadData and loadDataWithBaseURL calls separately, so this tab is
        // checked through loadData.
        assertEquals("N/A", page(detail, ProductIngredients.class).getLastLoadData().data);

        SharedPreferences prefs = detail.getSharedPreferences("com.shopify.common", 0);
        Gson gson = new Gson();
        // Two rounds check that a repeated click appends a new line instead of raising the first
        // line's quantity: after click n there are n lines, each of quantity 1.
        for (int n = 1; n <= 2; n++) {
            detail.findViewById(R.id.add_to_cart).performClick();
            // Both lists are parsed again from the stored JSON after every click, and they must
            // stay the same length.
            CartLineItem[] lines = gson.fromJson(prefs.getString("yourPrefsKey", ""), CartLineItem[].class);
            String[] images = gson.fromJson(prefs.getString("cart_image_list", ""), String[].class);
            assertEquals(n, lines.length);
            assertEquals("6.50", lines[n - 1].getVariant().getPrice());
            assertEquals(1, lines[n - 1].getQuantity());
            assertEquals(n, images.length);
            assertEquals("http://cdn.store.example/products/earl-grey-tea.jpg", images[n - 1]);
            // The counter is stored as text, so click 2 gives "2".
            assertEquals(String.valueOf(n), ShopifyPreferences.getCartCounter(detail));
        }

        detail.findViewById(R.id.buy_now).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomerInformation.class.getName(), intent.getComponent().getClassName());
        // Buy now must not be marked as coming from the cart, and its cartProducts hold only this
        // product, not the two stored cart lines.
        assertNotEquals("CART_LIST", intent.getStringExtra("COMING_FROM"));
        assertEquals("$6.50", intent.getStringExtra("price"));
        ArrayList<ProductListItem> products = intent.getParcelableArrayListExtra("cartProducts");
        assertEquals(1, products.size());
        assertEquals("Earl Grey Tea", products.get(0).getProductName());
        assertEquals("1", products.get(0).getProductQuantity());
    }

    @Test
    public void anUnavailableProductCannotBeBought() throws Exception {
        // Darjeeling First Flush at home index 4 is the product sent as unavailable, so neither
        // button can be pressed.
        ProductDetail detail = openHomeProduct(4);
        assertEquals("Darjeeling First Flush", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        assertFalse(detail.findViewById(R.id.add_to_cart).isEnabled());
        assertFalse(detail.findViewById(R.id.buy_now).isEnabled());
    }
}
