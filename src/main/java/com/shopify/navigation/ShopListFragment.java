/*
 * Shows a store's products as a pull-to-refresh list that loads one page at a time, and links the
 * list to the product detail, cart and search screens. The first page is requested as the view is
 * created, when the connectivity check passes. Each pull-up at the bottom appends the page in
 * pageNumber to productListItems, the one list shared by both load callbacks and the adapter.
 * Tapping a row raises it, stores its variants in the static p and starts the detail activity. The
 * search box filters through the adapter, and a badge in the action bar shows the cart count kept
 * in preferences.
 */
package com.shopify.navigation;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopify.R;
import com.shopify.adapter.ShopListViewAdapter;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.common.CartList;
import com.shopify.common.DialogBox;
import com.shopify.common.ProductDetail;
import com.shopify.common.ShopifyPreferences;
import com.shopify.common.ShopifyStartPoint;
import com.shopify.model.ProductListItem;
import com.shopify.model.ProductsParceble;

import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own row click listener for the adapter and as the query listener for the search
 * view, so both kinds of event land in the methods below.
 */
public class ShopListFragment extends Fragment implements ShopListViewAdapter.ViewClickListener, SearchView.OnQueryTextListener {

    private ProgressBar progressBar;
    private View rootView;
    private boolean network;
    ImageView placeHolder;
    private ShopListViewAdapter adapter;
    /**
     * Replaced on every row tap with a wrapper around the tapped product's variant list, just
     * before the detail activity starts.
     */
    public static ProductsParceble p;
    /**
     * Set to this in onCreateView so the anonymous network callbacks can register the fragment as
     * the adapter's click listener.
     */
    ShopListFragment instance;
    TextView cartCount;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Both load callbacks append here, and the same list is handed to the adapter, so rows
     * accumulate across pages.
     */
    private LinkedList<ProductListItem> productListItems;
    private ListView actualListView;
    /**
     * Size of the most recently received page, used after an append to work out the scroll
     * position.
     */
    private int productSize;
    // next page to load on pull-up; page 1 is loaded in onCreateView, and asked for again if it failed
    private int pageNumber = 2;
    /**
     * Holds the row that is currently raised, so the next tap or long press can lower it again.
     */
    final View[] selectedView = {null};
    /**
     * Cart count as text from preferences; it is parsed with Integer.parseInt, so a non-numeric
     * value would throw NumberFormatException.
     */
    String counter;

    public ShopListFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_list_layout, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        placeHolder = (ImageView) rootView.findViewById(R.id.placeHolder);

        productListItems = new LinkedList<ProductListItem>();
        // Reset each time the view is built, because productListItems starts empty again and page
        // 1 is requested below.
        pageNumber = 2;
        progressBar.setVisibility(View.VISIBLE);
        instance = this;

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down loads nothing; it only ends the refresh indicator at once.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // pageNumber changes only on success, so a failed request asks for the same page
                // on the next pull-up.
                ShopifyStartPoint.client.getProductPage(pageNumber, new Callback<List<Product>>(){

                    @Override
                    public void success(List<Product> products, Response response) {
                        // Advanced even when the page is empty, so after an empty page 3 the next
                        // pull-up asks for page 4.
                        pageNumber++;
                        productSize = products.size();
                        if (productSize>0) {
                            for (int i = 0; i < productSize; i++) {
                                String product_id = products.get(i).getProductId();
                                String Pname = products.get(i).getTitle();
                                List<ProductVariant> variants = products.get(i).getVariants();
                                // Each product must have at least one variant, because get(0) on
                                // an empty list throws. Without images the URL is empty.
                                String Pprice = variants.get(0).getPrice();
                                String PurlImage = products.get(i).getImages().isEmpty() ? "" : products.get(i).getImages().get(0).getSrc();
                                String Pdesc = products.get(i).getBodyHtml();
                                boolean isAvailable = products.get(i).isAvailable();
                                ProductListItem temp = new ProductListItem(product_id, Pname, PurlImage, Pprice, "", "", Pdesc, "", isAvailable,variants);
                                productListItems.add(temp);
                            }
                            // Page 1 brought no adapter if it failed or came back empty.
                            if (adapter == null) {
                                adapter = new ShopListViewAdapter(rootView.getContext().getApplicationContext(), productListItems, placeHolder);
                                adapter.setViewClickListener(instance);
                                actualListView.setAdapter(adapter);
                            }
                            adapter.setProductList(productListItems);
                            adapter.notifyDataSetChanged();
                            // Scrolls to the last row that was there before the append; with 20
                            // old rows and a page of 10, the size is 30 and the selection is 30 -
                            // 10 - 1 = 19.
                            actualListView.setSelection(productListItems.size() - productSize - 1);
                        } else {
                           mPullRefreshListView.onRefreshComplete();
                        }
                        // Ends the pull-up indicator in every success case, whether or not rows
                        // were added.
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                });
            }
        });

        // When this check fails nothing is requested, the progress bar stays visible and
        // pageNumber stays 2, so the first pull-up asks for page 2.
        network = new DialogBox(getActivity()).checkInternetConnection();
        if (network) {
            ShopifyStartPoint.client.getProductPage(1, new Callback<List<Product>>(){

                @Override
                public void success(List<Product> products, Response response) {

                    // Builds list items the same way as the pull-up callback, each from the first
                    // variant's price and the first image, or an empty URL when there are no
                    // images.
                    productSize = products.size();
                    if (productSize>0) {
                        for (int i = 0; i < productSize; i++) {
                            String product_id = products.get(i).getProductId();
                            String Pname = products.get(i).getTitle();
                            List<ProductVariant> variants = products.get(i).getVariants();
                            String Pprice = variants.get(0).getPrice();
                            String PurlImage = products.get(i).getImages().isEmpty() ? "" : products.get(i).getImages().get(0).getSrc();
                            String Pdesc = products.get(i).getBodyHtml();
                            boolean isAvailable = products.get(i).isAvailable();
                            ProductListItem temp = new ProductListItem(product_id, Pname, PurlImage, Pprice, "", "", Pdesc, "", isAvailable,variants);
                            productListItems.add(temp);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        // The adapter is created here when page 1 returns at least one product,
                        // else by the first pull-up that does. Until then it is null, which is why
                        // onQueryTextChange checks for it. The view's context stays set after the
                        // user has left the screen.
                        adapter = new ShopListViewAdapter(rootView.getContext().getApplicationContext(), productListItems, placeHolder);
                        adapter.setViewClickListener(instance);
                        actualListView.setAdapter(adapter);
                    } else {
                        // An empty first page leaves the adapter null and the list blank until a
                        // pull-up brings products.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Makes the next pull-up ask for page 1 again; on its success the counter
                    // moves on to 2.
                    pageNumber = 1;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onItemClicked(int position, View view) {

        // Elevation exists only from Lollipop on, so on older versions taps skip the highlight and
        // only navigate.
        if (selectedView[0] != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedView[0].setElevation(-10);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(10);
        }
        selectedView[0] = view;
        // The item comes from the adapter's current list rather than productListItems, so the
        // position matches the row the adapter is showing.
        ProductListItem feedItem = adapter.getProductList().get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the tapped row is the shared element of a scene transition named
            // "imageTransition", and the host activity starts the detail screen.
            Intent detailPage = new Intent(getActivity(), ProductDetail.class);
            detailPage.putExtra("feedItem", feedItem);
            detailPage.putExtra("IsAvailable", feedItem.isProductIsAvailable());
            detailPage.putExtra("from", "ShopListFragment");
            detailPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // p is filled before the activity starts, so it already holds this product's variants
            // when the detail screen opens.
            p=new ProductsParceble(feedItem.getList());
            p.setList(feedItem.getList());
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "imageTransition");
            getActivity().startActivity(detailPage, transitionActivityOptions.toBundle());
        } else {
            // Older versions send the same extras and flag, but start the screen from the fragment
            // with no transition.
            Intent detailPage = new Intent(getActivity(), ProductDetail.class);
            detailPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            p=new ProductsParceble(feedItem.getList());
            p.setList(feedItem.getList());
            detailPage.putExtra("feedItem", feedItem);
            detailPage.putExtra("IsAvailable", feedItem.isProductIsAvailable());
            detailPage.putExtra("from", "ShopListFragment");
            startActivity(detailPage);
        }
    }

    @Override
    public void onItemLongClicked(int position, View view) {

        if (selectedView[0] != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedView[0].setElevation(-10);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(10);
        }
        selectedView[0] = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item already in the menu before inflating this fragment's own menu, so only
        // its search and cart items remain.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shop_grid_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.searchproduct);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // The platform's internal search button id is looked up by name at run time, so its icon
        // can be replaced.
        int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchIcon = (ImageView) searchView.findViewById(searchIconId);
        searchIcon.setImageResource(R.drawable.search);
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        searchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.RIGHT));
        // The search_plate view draws the line under the query text; its background is set to
        // white.
        int underlineId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View underline = searchView.findViewById(underlineId);
        underline.setBackgroundResource(R.color.white);
        changeSearchViewTextColor(searchView);
        MenuItem item = menu.findItem(R.id.cartShop);
        // Gives the cart item a custom action view whose hotlist_hot text view serves as the count
        // badge.
        MenuItemCompat.setActionView(item, R.layout.action_bar_notifitcation_icon);
        View v = MenuItemCompat.getActionView(item);
        cartCount = (TextView) v.findViewById(R.id.hotlist_hot);

        // Shows the badge only for a count above zero: "3" shows "3", "0" hides it and clears its
        // text, and a null or empty value hides it.
        if (!TextUtils.isEmpty(counter)) {
            int x = Integer.parseInt(counter);
            if (0 < x) {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText(counter);
            } else {
                cartCount.setVisibility(View.INVISIBLE);
                cartCount.setText("");
            }

        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }

        // The whole custom action view acts as the cart button and opens the cart list.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent cartIntent = new Intent(getActivity(), CartList.class);
                cartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(cartIntent);
            }
        });

    }

    /**
     * Walks the view tree depth first and turns every TextView it reaches black, so the search
     * view's query and hint text are recoloured wherever they sit.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.BLACK);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so the badge reflects cart changes made on another screen.
        // cartCount stays null until the options menu is created, and onCreateOptionsMenu then
        // applies the same counter.
        counter = ShopifyPreferences.getCartCounter(getActivity());
        // When the count is an empty string the badge is hidden but keeps its old text.
        if (cartCount != null) {
            if (!TextUtils.isEmpty(counter)) {
                int x = Integer.parseInt(counter);
                if (0 < x) {
                    cartCount.setVisibility(View.VISIBLE);
                    cartCount.setText(counter);
                } else {
                    cartCount.setVisibility(View.INVISIBLE);
                    cartCount.setText("");
                }

            } else {
                cartCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the search view's default handling, since filtering
        // already follows each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null) {
            // Filters on every keystroke; before the first non-empty page has created the adapter,
            // typing has no effect.
            adapter.getFilter().filter(newText);
        }
        return false;
    }

}
