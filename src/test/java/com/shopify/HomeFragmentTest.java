/*
 * Checks the home page's product cards. With the default client ten cards appear. Tapping a card
 * opens the product screen with the tapped item and the source name HomeFragment, and the shop
 * button swaps in the shop page with its title. A second test fails the collections request and
 * expects the loading spinner to be hidden.
 */
package com.shopify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Collection;
import com.shopify.common.NavigationDrawer;
import com.shopify.common.ProductDetail;
import com.shopify.common.ShopifyStartPoint;
import com.shopify.model.ProductListItem;
import com.shopify.navigation.HomeFragment;
import com.shopify.navigation.ShopFragment;

import org.junit.Test;

import java.util.List;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

    @Test
    public void showsTheAllCollectionOpensAProductAndShopNowOpensTheShop() {
        NavigationDrawer app = startApp();
        RecyclerView cards = (RecyclerView) app.findViewById(R.id.products_recycler);
        // Ten products are shown, and the first card shows its name and its price with a dollar
        // sign and two decimals.
        assertEquals(10, cards.getAdapter().getItemCount());
        assertEquals("Earl Grey Tea", ((TextView) cards.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
        assertEquals("$6.50", ((TextView) cards.getChildAt(0).findViewById(R.id.product_price)).getText().toString());

        // Row 1 is the second card; its item travels as the parcelable extra feedItem.
        tapRow(cards, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetail.class.getName(), intent.getComponent().getClassName());
        ProductListItem item = intent.getParcelableExtra("feedItem");
        assertEquals("English Breakfast Tea", item.getProductName());
        assertEquals("HomeFragment", intent.getStringExtra("from"));
        assertEquals(item.getList().get(0).getPrice(), HomeFragment.p.getList().get(0).getPrice());

        app.findViewById(R.id.shop_btn).performClick();
        idle();
        assertTrue(content(app) instanceof ShopFragment);
        assertEquals("SHOP", app.getSupportActionBar().getTitle());
    }

    @Test
    public void aFailedCollectionsRequestStopsTheSpinner() {
        // Only getCollections is overridden, and it reports failure synchronously inside the call.
        ShopifyStartPoint.client = new BuyClient() {
            @Override
            public void getCollections(Callback<List<Collection>> callback) {
                callback.failure(timeout());
            }
        };
        NavigationDrawer app = startApp();
        // The failure path must leave the spinner INVISIBLE; GONE would fail this check.
        assertEquals(View.INVISIBLE, content(app).getView().findViewById(R.id.progressBar).getVisibility());
    }
}
