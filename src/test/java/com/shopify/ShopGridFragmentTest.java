/*
 * Tests the shop page's pull-to-refresh product grid. It covers paging by pulling up, searching
 * from the toolbar, opening a product, recovering after a failed first page, and page answers that
 * arrive after the user has left. openShop sets app, pull and grid, and showShop opens drawer row
 * 2 and takes the grid from the ShopGridFragment child of the content. Every other helper reads
 * these fields, so one of the two must run first. search expands the toolbar's search item, sets
 * the query without submitting it and waits until the adapter holds the expected count.
 */
package com.shopify;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.shopify.adapter.ShopGridViewAdapter;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Product;
import com.shopify.common.NavigationDrawer;
import com.shopify.common.ProductDetail;
import com.shopify.common.ShopifyStartPoint;
import com.shopify.model.ProductListItem;
import com.shopify.navigation.ShopGridFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ShopGridFragmentTest extends AppTest {
    /**
     * showShop reassigns pull and grid each time it opens the page, while app is set once per test
     * by openShop.
     */
    NavigationDrawer app;
    PullToRefreshGridView pull;
    GridView grid;

    void openShop() {
        app = startApp();
        showShop();
    }

    void drawer(int row) {
        ((DrawerLayout) app.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.LEFT, false);
        tapRow((RecyclerView) app.findViewById(R.id.RecyclerView), row);
    }

    void showShop() {
        drawer(2);
        // If several children match, the last one wins; if none does, shop stays null.
        ShopGridFragment shop = null;
        for (Fragment f : content(app).getChildFragmentManager().getFragments()) {
            if (f instanceof ShopGridFragment) shop = (ShopGridFragment) f;
        }
        pull = (PullToRefreshGridView) shop.getView().findViewById(R.id.pull_refresh_grid);
        grid = pull.getRefreshableView();
    }

    /** Types the query into the action bar's search box, as a user does. */
    void search(String query, final int expected) throws Exception {
        MenuItem item = ((Toolbar) app.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.searchproduct);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        // Polls the adapter count instead of checking it once right after setQuery.
        waitFor(() -> grid.getAdapter().getCount() == expected);
    }

    String name(int position) {
        return ((ProductListItem) grid.getAdapter().getItem(position)).getProductName();
    }

    View cell(int position) {
        grid.setSelection(position);
        idle();
        // getChildAt counts only the cells on screen, so the position is offset by the first
        // visible one; for example, position 4 with first visible position 2 is child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    View placeHolder() {
        // The empty-result placeholder is found through the pull view's parent, next to the grid.
        return ((View) pull.getParent()).findViewById(R.id.placeHolder);
    }

    @Test
    public void pagesSearchesAndOpensAProduct() throws Exception {
        openShop();
        assertEquals(10, grid.getAdapter().getCount());
        TextView price = (TextView) grid.getChildAt(0).findViewById(R.id.product_price);
        assertEquals("$6.50", price.getText().toString());

        // Each pull-up loads the next page of ten, so 10 becomes 20.
        pullUp(pull);
        assertEquals(20, grid.getAdapter().getCount());

        // Matching ignores case: tEA finds three of the twenty loaded names.
        search("tEA", 3);
        assertEquals("English Breakfast Tea", name(1));
        // No match shows the placeholder, and the empty query brings back all twenty and hides it
        // again.
        search("no such thing", 0);
        assertEquals(View.VISIBLE, placeHolder().getVisibility());
        search("", 20);
        assertEquals(View.INVISIBLE, placeHolder().getVisibility());

        View top = cell(4).findViewById(R.id.topLayout);
        // A long press starts nothing and raises the card to elevation 10; the click that follows
        // opens the product.
        longPress(top);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(10, top.getElevation(), 0);
        top.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("Darjeeling First Flush", ((ProductListItem) intent.getParcelableExtra("feedItem")).getProductName());
        // Darjeeling is sent as unavailable, with the grid named as the source.
        assertFalse(intent.getBooleanExtra("IsAvailable", true));
        assertEquals("ShopGridFragment", intent.getStringExtra("from"));
    }

    @Test
    public void aFailedFirstPageStopsTheSpinnerAndThePullUpAsksForItAgain() throws Exception {
        // While the store is down the spinner must still stop. Once down[0] is cleared, the first
        // pull-up fetches page one again (ten items, Earl Grey first). The next fetches page two,
        // whose fifth item is at index 10 + 4 = 14.
        boolean[] down = storeDown();
        openShop();
        assertEquals(View.INVISIBLE, ((View) pull.getParent()).findViewById(R.id.progressBar).getVisibility());
        down[0] = false;
        pullUp(pull);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("Earl Grey Tea", name(0));
        pullUp(pull);
        assertEquals("Wildflower Honey", name(14));
    }

    @Test
    public void pageOneAnsweredAfterLeavingIsHarmlessAndProductsWithoutImagesShow() throws Exception {
        // late queues page answers while holding[0] is true, and the wrapper empties every
        // product's images before it passes an answer on or queues it.
        final List<Runnable> late = new ArrayList<>();
        final boolean[] holding = {true};
        ShopifyStartPoint.client = new BuyClient() {
            @Override
            public void getProductPage(int page, final Callback<List<Product>> callback) {
                super.getProductPage(page, new Callback<List<Product>>() {
                    @Override
                    public void success(List<Product> products, Response response) {
                        for (Product product : products) product.getImages().clear();
                        if (holding[0]) late.add(() -> callback.success(products, response));
                        else callback.success(products, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
            }
        };
        openShop();
        drawer(1); // HOME, before the grid and list have their first page
        holding[0] = false;
        // Two page-one requests were held, one for the grid and one for the list; both are
        // answered now, after the shop page has been left.
        assertEquals(2, late.size());
        while (!late.isEmpty()) late.remove(0).run();

        showShop();
        assertEquals(10, grid.getAdapter().getCount());
        // A product without images is kept in the grid with an empty image string.
        assertEquals("", ((ProductListItem) grid.getAdapter().getItem(0)).getProductImages());
    }

    @Test
    public void searchMatchesAnyPartOfLoadedNamesAsCopiesAndEmptyRestores() throws Exception {
        openShop();
        pullUp(pull);
        pullUp(pull);
        pullUp(pull); // page 4 is empty
        // Pages of 10, 10 and 5 give 25, and the empty fourth page adds nothing.
        assertEquals(25, grid.getAdapter().getCount());
        ShopGridViewAdapter adapter = (ShopGridViewAdapter) grid.getAdapter();
        // The full list is kept to check that search results are copies and that an empty query
        // restores this same list object.
        List<ProductListItem> all = adapter.getProductList();

        search("HONEY", 2); // page 2, middle of the name
        assertEquals("Wildflower Honey", name(0));
        assertEquals("Orange Blossom Honey", name(1));
        // Case is ignored across the whole name, not only its first letters.
        search("sTrAwBeRrY jAm", 1);
        ProductListItem copy = adapter.getProductList().get(0);
        ProductListItem original = all.get(20);
        // Strawberry Jam at index 20 opens page three and is unavailable. Its search result is a
        // separate copy, but the fields checked carry over and its list is shared rather than
        // copied.
        assertNotSame(original, copy);
        assertEquals(original.getProductId(), copy.getProductId());
        assertEquals(original.getProductprice(), copy.getProductprice());
        assertEquals(original.getProductDescription(), copy.getProductDescription());
        assertSame(original.getList(), copy.getList());
        assertFalse(copy.isProductIsAvailable());

        search("", 25);
        // An empty query restores the original list instance rather than a rebuilt list.
        assertSame(all, adapter.getProductList());
    }
}
