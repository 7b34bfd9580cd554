/*
 * Checks that the app starts on the home page. Drawer rows 2 to 6 must each replace the content
 * with their fragment and set the action bar title, and the drawer is opened again before every
 * tap. The last row shows LogOutTabFragment titled SELECTED, and a later tap on row 0 must leave
 * that page and title in place.
 */
package com.shopify;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.shopify.common.NavigationDrawer;
import com.shopify.navigation.AboutUsFragment;
import com.shopify.navigation.ContactUsFragment;
import com.shopify.navigation.HelpFragment;
import com.shopify.navigation.HomeFragment;
import com.shopify.navigation.LogOutTabFragment;
import com.shopify.navigation.ShopFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NavigationDrawerTest extends AppTest {

    @Test
    public void opensOnHomeAndEachDrawerRowOpensItsPage() {
        NavigationDrawer app = startApp();
        assertEquals("HOME", app.getSupportActionBar().getTitle());
        assertTrue(content(app) instanceof HomeFragment);

        DrawerLayout drawer = (DrawerLayout) app.findViewById(R.id.DrawerLayout);
        RecyclerView rows = (RecyclerView) app.findViewById(R.id.RecyclerView);
        // pages[i] and titles[i] belong to drawer row i + 2; row 0 is the header and row 1 is
        // home.
        Class<?>[] pages = {ShopFragment.class, AboutUsFragment.class, ContactUsFragment.class, HelpFragment.class,
                LogOutTabFragment.class};
        String[] titles = {"SHOP", "ABOUT US", "CONTACT US", "HELP", "SELECTED"};
        for (int i = 0; i < pages.length; i++) {
            // Opened without animation so that the row can be tapped straight away.
            drawer.openDrawer(Gravity.LEFT, false);
            tapRow(rows, i + 2);
            assertEquals(pages[i], content(app).getClass());
            assertEquals(titles[i], app.getSupportActionBar().getTitle());
        }

        // The header row opens nothing.
        drawer.openDrawer(Gravity.LEFT, false);
        tapRow(rows, 0);
        assertEquals(LogOutTabFragment.class, content(app).getClass());
        assertEquals("SELECTED", app.getSupportActionBar().getTitle());
    }
}
