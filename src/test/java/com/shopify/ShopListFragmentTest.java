/*
 * Drives the product list screen in Robolectric. openList starts the app, taps drawer row 2,
 * selects tab 1 and finds the ShopListFragment among the content's child fragments. It stores the
 * inner ListView of that fragment's pull-to-refresh view in list, which rows, row, name and search
 * all read, so openList must run first. The first test grows the list page by page, filters it by
 * search, checks the intent a tap starts and checks the scroll position left by the last page; the
 * second clears the flag from storeDown and expects a pull-up to bring the first 10 rows.
 */
package com.shopify;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopify.common.NavigationDrawer;
import com.shopify.model.ProductListItem;
import com.shopify.navigation.ShopListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListFragmentTest extends AppTest {
    NavigationDrawer app;
    ListView list;

    /**
     * Counts products only: an adapter count of 12 with one header and one footer gives 10.
     */
    int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * setSelection scrolls the product into view and idle lets the list lay out; getChildAt
     * indexes visible children only, so with one header, product 5 and first visible position 3 it
     * reads child 3.
     */
    View row(int position) {
        list.setSelection(position + list.getHeaderViewsCount());
        idle();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * The query is set without submitting, and the row count is awaited through waitFor rather
     * than read at once, so callers pass the count the filter must reach.
     */
    void search(String query, final int expected) throws Exception {
        MenuItem item = ((Toolbar) app.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.searchproduct);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        waitFor(() -> rows() == expected);
    }

    PullToRefreshListView openList() {
        app = startApp();
        ((DrawerLayout) app.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.LEFT, false);
        tapRow((RecyclerView) app.findViewById(R.id.RecyclerView), 2);
        ((TabLayout) app.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // If no ShopListFragment is among the child fragments, shop stays null and the lookup
        // below throws a NullPointerException.
        ShopListFragment shop = null;
        for (Fragment f : content(app).getChildFragmentManager().getFragments()) {
            if (f instanceof ShopListFragment) shop = (ShopListFragment) f;
        }
        PullToRefreshListView pull = (PullToRefreshListView) shop.getView().findViewById(R.id.pull_refresh_list);
        list = pull.getRefreshableView();
        return pull;
    }

    String name(int position) {
        return ((ProductListItem) list.getAdapter().getItem(position + list.getHeaderViewsCount())).getProductName();
    }

    @Test
    public void listTabPagesSearchesAndOpensAProduct() throws Exception {
        PullToRefreshListView pull = openList();
        // Each pull-up appends a page of up to 10 rows; the third adds only 5, so the list ends at
        // 25.
        assertEquals(10, rows());
        assertEquals("$6.50", ((TextView) row(0).findViewById(R.id.price)).getText().toString());

        pullUp(pull);
        assertEquals(20, rows());
        pullUp(pull);
        assertEquals(25, rows());
        idle();
        // The visible range is taken right after the last page, before searching reshapes the
        // list, for the check at the end.
        int first = list.getFirstVisiblePosition(), end = list.getLastVisiblePosition();

        search("dArJ", 1);
        View top = row(0).findViewById(R.id.topLayout);
        // A long press must start nothing; only the click starts an activity, carrying the
        // product, its availability and the source screen.
        longPress(top);
        assertNull(shadowOf(app).getNextStartedActivity());
        top.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("Darjeeling First Flush", ((ProductListItem) intent.getParcelableExtra("feedItem")).getProductName());
        assertFalse(intent.getBooleanExtra("IsAvailable", true));
        assertEquals("ShopListFragment", intent.getStringExtra("from"));
        View placeHolder = ((View) pull.getParent()).findViewById(R.id.placeHolder);
        search("no such thing", 0);
        assertEquals(View.VISIBLE, placeHolder.getVisibility());
        // An empty query restores all 25 rows and hides the placeholder again.
        search("", 25);
        assertEquals(View.INVISIBLE, placeHolder.getVisibility());

        // After page 3 the list stays where the new rows begin (the last row of page 2 in view),
        // as the grid does.
        int last = 19 + list.getHeaderViewsCount();
        // With one header, last is 20, so this passes when 20 lies between first and end.
        assertTrue("rows " + first + ".." + end + " in view after page 3", first <= last && last <= end);
    }

    @Test
    public void aFailedFirstPageStopsTheSpinnerAndThePullUpAsksForItAgain() throws Exception {
        // The flag array is taken before openList so that clearing down[0] changes the next
        // request; the spinner is expected hidden after the first load.
        boolean[] down = storeDown();
        PullToRefreshListView pull = openList();
        assertEquals(View.INVISIBLE, ((View) pull.getParent()).findViewById(R.id.progressBar).getVisibility());
        down[0] = false;
        pullUp(pull);
        assertEquals(10, rows());
        assertEquals("Earl Grey Tea", name(0));
    }
}
