/*
 * Sets up a toolbar and a left drawer whose RecyclerView lists sections, and shows the chosen
 * section in R.id.content_frame. A tap on a list row passes its position through
 * OnItemClickListener to displayFragment, which builds the matching fragment, swaps it in, sets
 * the toolbar title and closes the drawer. The title field is shared between displayFragment and
 * the drawer-close callback, so the current section's title is put back each time the drawer
 * closes. The first screen is HOME, opened at the end of onCreate. Each onCreate also stores the
 * activity in a static field that instance() returns.
 */
package com.shopify.common;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.shopify.R;
import com.shopify.adapter.NavigationDrawerAdapter;
import com.shopify.navigation.AboutUsFragment;
import com.shopify.navigation.ContactUsFragment;
import com.shopify.navigation.HelpFragment;
import com.shopify.navigation.HomeFragment;
import com.shopify.navigation.LogOutTabFragment;
import com.shopify.navigation.ShopFragment;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Hosts the navigation drawer and swaps drawer destinations into R.id.content_frame. Each creation
 * also stores itself in the static field returned by instance().
 */
public class NavigationDrawer extends AppCompatActivity {

    NotificationManager mNotificationManager;
    MaterialDialog mMaterialDialog;
    private Toolbar toolbar;

    /**
     * Assigned on every onCreate, so instance() returns the most recently created activity and is
     * null until the first onCreate runs.
     */
    static NavigationDrawer activity;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    NavigationDrawerAdapter mAdapter;

    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    int PROFILE = R.drawable.user_placeholder;

    /**
     * Given to the adapter as the row labels; displayFragment maps click position 1 to HOME, index
     * 0 here, so positions run one ahead of these indexes.
     */
    String TITLES[] = {"HOME", "SHOP", "ABOUT US", "CONTACT US", "HELP", ""};
    /**
     * One entry per title, kept the same length as TITLES for the adapter.
     */
    int ICONS[] = {0, 0, 0, 0, 0, 0};
    /**
     * Title of the section last chosen in displayFragment; onDrawerClosed reapplies it to the
     * action bar.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation_drawer);

        // Must be set before the preference reads below, which pass this static field as their
        // context.
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar only when the layout provides R.id.tool_bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Saved name, location and image URL are passed to the adapter together with the section
        // titles.
        String imageUrl = ShopifyPreferences.getUserImageUrl(activity);
        String location = ShopifyPreferences.getLocation(activity);
        String name = ShopifyPreferences.getName(activity);

        drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);                    // Drawer object Assigned to the view

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);             // Assigning the RecyclerView Object to the xml View
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Row taps reach OnItemClickListener, which forwards the tapped position to
        // displayFragment.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new OnItemClickListener()));

        mRecyclerView.setHasFixedSize(true);                                        // Letting the system know that the list objects are of fixed size

        mAdapter = new NavigationDrawerAdapter(TITLES, ICONS, name, location, imageUrl, NavigationDrawer.this);
        mRecyclerView.setAdapter(mAdapter);                                         // Setting the adapter to RecyclerView

        mLayoutManager = new LinearLayoutManager(this);                             // Creating a layout Manager

        mRecyclerView.setLayoutManager(mLayoutManager);                             // Setting the layout Manager

        //ActionBarDrawerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Puts back the title of the current section when the drawer closes.
                getSupportActionBar().setTitle(title);
            }
        };

        // With the drawer indicator switched off below, the toggle sends navigation-icon taps to
        // this listener, which opens the left drawer itself.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });
        // Shows the static navigation_icon drawable in place of the toggle's animated indicator.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.navigation_icon);
        // The toggle must be the drawer listener for onDrawerClosed to run; syncState then matches
        // the indicator to the drawer's current open or closed state.
        drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Runs on every creation, including recreation, so the content frame always starts on
        // HOME.
        displayFragment(1);
    }

    /**
     * Adapter-position bridge between the RecyclerView touch listener and displayFragment.
     */
    class OnItemClickListener extends RecyclerItemClickListener.SimpleOnItemClickListener {
        @Override
        public void onItemClick(View childView, int position) {
            displayFragment(position);
        }
    }

    /**
     * Maps positions 1 to 6 to a new fragment and a title, e.g. position 3 gives AboutUsFragment
     * titled "ABOUT US"; any other position, such as 0 or 7, leaves fragment null and changes
     * nothing on screen.
     */
    public void displayFragment(int position) {

        Fragment fragment = null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();

        switch (position) {
            case 1:
                title = "HOME";
                fragment = new HomeFragment();
                break;
            case 2:
                title = "SHOP";
                fragment = new ShopFragment();
                break;
            case 3:
                title = "ABOUT US";
                fragment = new AboutUsFragment();
                break;
            case 4:
                title = "CONTACT US";
                fragment = new ContactUsFragment();
                break;
            case 5:
                title = "HELP";
                fragment = new HelpFragment();
                break;
            case 6:
                // Position 6 shows "SELECTED" as its title, even though the sixth TITLES entry is
                // empty.
                title = "SELECTED";
                fragment = new LogOutTabFragment();
                break;
        }

        if (fragment != null) {
            // Replace drops whatever fragment was in content_frame, and with no back stack entry
            // Back does not return to the previous section.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            getSupportActionBar().setTitle(title);
            drawer.closeDrawers();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items before the default handling, so the toolbar shows no options menu
        // items.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    private void doLogout() {
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("Confirm !");
        mMaterialDialog.setMessage("Do you want to Logout ?");
        mMaterialDialog.setPositiveButton("Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParseUser.logOutInBackground(new LogOutCallback() {
                    public void done(ParseException e) {
                        mNotificationManager.cancel(1);
                        finish();
                        Intent loginIntent = new Intent(NavigationDrawer.this, HomeFragment.class);
                        startActivity(loginIntent);
                        mMaterialDialog.dismiss();

                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NavigationDrawer.instance());
                        SharedPreferences.Editor edt = prefs.edit();
                        edt.remove("facebook_prefs");
                        edt.remove("user_password");
                        edt.remove("user_email");
                        edt.remove("user_id");
                        edt.remove("user_location");
                        edt.remove("user_name");
                        edt.remove("name");
                        edt.remove("user_email");
                        edt.remove("user_image_url");

                        edt.commit();

                    }
                });
            }
        });
        mMaterialDialog.setNegativeButton("No", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    public static NavigationDrawer instance() {
        return activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
