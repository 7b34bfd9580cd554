/*
 * Loads product pages from the shared client into a grid: page 1 when the view is created with a
 * connection, then one more page per pull-up, each product becoming a ProductListItem appended to
 * one list. The adapter is built on the first non-empty page and refreshed after later ones, and
 * search text filters it. A cart badge in the action bar shows the count that onResume reads from
 * preferences. Tapping a cell raises it and opens the detail screen with that item.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.shopify.R;
import com.shopify.adapter.ShopGridViewAdapter;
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
 *  Fragment that displays the products in a grid.
 *  Pulling up loads the next page of products, and the search view filters the grid.
 *
 */

public class ShopGridFragment extends Fragment implements ShopGridViewAdapter.ViewClickListener,SearchView.OnQueryTextListener{
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView mGridView;
    /**
     * Static, so every instance of the fragment shares it, and onCreateView replaces it with a new
     * empty list each time.
     */
    private static LinkedList <ProductListItem> productListItems;
    private ShopGridViewAdapter adapter;
    private View rootView;
    /**
     * Page 1 is fetched in onCreateView, so pull-up starts at page 2, or at page 1 if that
     * request failed.
     */
    private int pageNumber = 2, previousListSize;
    private ProgressBar progressBar;
    TextView cartCount;
    ImageView placeHolder;
    private boolean network;
    String counter;
    /**
     * One-slot array holding the last raised grid cell, so each click can lower it before raising
     * the new one.
     */
    final View[] selectedView = new View[]{null};
    /**
     * Static holder replaced on each item click with a ProductsParceble built from the tapped
     * item's variant list.
     */
    public static ProductsParceble p;
    /**
     * Kept so the anonymous callbacks can register this fragment as the adapter's click listener,
     * since "this" inside them is the callback.
     */
    ShopGridFragment instance;

    public ShopGridFragment() {
    }

    /**
     * Page 1 is requested only when a connection is available. The adapter is created on the first
     * non-empty page, so the grid stays empty until a page brings products.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_grid_layout, container, false);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        placeHolder = (ImageView) rootView.findViewById(R.id.placeHolder);
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
        mGridView = pullToRefreshGridView.getRefreshableView();
        productListItems= new LinkedList<>();
        // Reset here because the field keeps its value when a new view is created for the same
        // fragment object.
        pageNumber = 2;
        instance = this;

        /**
         * Pull to refresh section for displaying more products
         */
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down reloads nothing: it shows a toast and ends the refresh at once.
                Toast.makeText(getActivity(), "Pull Down!", Toast.LENGTH_SHORT).show();
                pullToRefreshGridView.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Requests the current pageNumber, which advances only on success, so a failed
                // pull-up asks for the same page next time.
                ShopifyStartPoint.client.getProductPage (pageNumber, new Callback<List<Product>>() {
                    @Override
                    public void success(List<Product> products, Response response) {
                        // Advanced even when the page is empty, so an empty page is not requested
                        // again.
                        pageNumber++;
                        // Index of the last item before this page is appended, used to scroll back
                        // to where the user was: 20 items give 19, an empty list gives -1.
                        previousListSize=productListItems.size()-1;
                        int size = products.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                String productId = products.get(i).getProductId();
                                String title = products.get(i).getTitle();
                                List<ProductVariant> variantList=products.get(i).getVariants();
                                // The price comes from the first variant and the image from the
                                // first image. Each product needs at least one variant, or get(0)
                                // throws; a product without images gets an empty URL.
                                String productPrice = variantList.get(0).getPrice();
                                String url = products.get(i).getImages().isEmpty() ? "" : products.get(i).getImages().get(0).getSrc();
                                String detail = products.get(i).getBodyHtml();
                                boolean isAvailable = products.get(i).isAvailable();
                                ProductListItem listItem = new ProductListItem(productId, title, url, productPrice, "", "", detail, "", isAvailable, variantList);
                                productListItems.add(listItem);

                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            // Page 1 brought no adapter if it failed or came back empty.
                            if (adapter == null) {
                                adapter = new ShopGridViewAdapter(rootView.getContext().getApplicationContext(), productListItems, placeHolder);
                                adapter.setViewClickListener(instance);
                                mGridView.setAdapter(adapter);
                            }
                            // Hands the adapter the grown list again before notifyDataSetChanged
                            // redraws the grid.
                            adapter.setProductList(productListItems);
                            adapter.notifyDataSetChanged();
                            mGridView.setSelection(previousListSize);
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Ends the refresh animation for empty and non-empty pages alike; failure
                        // does the same.
                        pullToRefreshGridView.onRefreshComplete();
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        pullToRefreshGridView.onRefreshComplete();
                    }
                });

            }
        });

        // Without a connection no request is made, and the grid stays empty until a pull-up
        // succeeds.
        network=new DialogBox(getActivity()).checkInternetConnection();
        if(network) {
            progressBar.setVisibility(View.VISIBLE);

            // Builds each item exactly as the pull-up path does, so changes to the item fields
            // must be made in both places.
            ShopifyStartPoint.client.getProductPage (1, new Callback<List<Product>>() {
                @Override
                public void success(List<Product> products, Response response) {
                    int size = products.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String productId = products.get(i).getProductId();
                            String title = products.get(i).getTitle();
                            List<ProductVariant> variantList = products.get(i).getVariants();
                            String productPrice = variantList.get(0).getPrice();
                            String url = products.get(i).getImages().isEmpty() ? "" : products.get(i).getImages().get(0).getSrc();
                            String detail = products.get(i).getBodyHtml();
                            boolean isAvailable = products.get(i).isAvailable();
                            ProductListItem listItem = new ProductListItem(productId, title, url, productPrice, "", "", detail, "", isAvailable, variantList);
                            productListItems.add(listItem);


                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        // Item clicks come back to this fragment through instance. The view's
                        // context stays set after the user has left the screen.
                        adapter = new ShopGridViewAdapter(rootView.getContext().getApplicationContext(), productListItems, placeHolder);
                        adapter.setViewClickListener(instance);
                        mGridView.setAdapter(adapter);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The spinner is hidden on failure as well as success.
                    progressBar.setVisibility(View.INVISIBLE);
                    // The next pull-up asks for page 1 again.
                    pageNumber = 1;
                }
            });

        }
        return rootView;
    }
/**
 * Shopping cart menu display in the top action bar section
 */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so the menu holds only the items this fragment inflates.
        menu.clear();
        inflater.inflate(R.menu.shop_grid_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.searchproduct);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Looks up the platform SearchView's search button by resource name to swap its icon;
        // getIdentifier gives 0 when the name is not found.
        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_button",null , null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search);

        if (null != searchView) {
            searchView.setOnQueryTextListener(this);
        }
        searchView.setLayoutParams(new ActionBar.LayoutParams (Gravity.RIGHT));
        // Walks the SearchView's child views and turns every TextView found black, the query field
        // included.
        changeSearchViewTextColor(searchView);

        // Same lookup by name, here for the search plate, whose background is set to white.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(id);
        searchPlateView.setBackgroundResource(R.color.white);
        MenuItem cart_badge =  menu.findItem(R.id.cartShop) ;
        // The cart item gets a custom layout so a count badge can sit on the icon, and clicks are
        // handled on that view, since a custom action view takes its own clicks.
        MenuItemCompat.setActionView(cart_badge, R.layout.action_bar_notifitcation_icon);
        final View v1 = MenuItemCompat.getActionView(cart_badge);
        cartCount = (TextView) v1.findViewById(R.id.hotlist_hot);
        // counter holds what onResume last read. A count above 0 shows the badge ("3" shows 3), 0
        // or below hides it and clears its text, and a non-numeric value makes parseInt throw.
        if(!TextUtils.isEmpty(counter)){
            int count=Integer.parseInt(counter);
            if(count>0) {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText(counter);
            }
            else {
                cartCount.setVisibility(View.INVISIBLE);
                cartCount.setText("");
            }
        }

        else
            cartCount.setVisibility(View.INVISIBLE);
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clickMenu = new Intent(getActivity(), CartList.class);
                // SINGLE_TOP reuses a cart screen already at the top of the stack instead of
                // starting another.
                clickMenu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(clickMenu);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Recurses through the view tree, colouring each TextView and stopping at leaves that are
     * neither TextView nor ViewGroup.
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
/**
 * Displaying total cart items in the shopping cart badge
 */
    @Override
    public void onResume() {
        super.onResume();
        // The count is reread on each resume. Before the menu exists, cartCount is null, so
        // only counter is stored and onCreateOptionsMenu applies it.
        counter=ShopifyPreferences.getCartCounter(getActivity());
        if(cartCount!=null) {

            // Same badge rule as in onCreateOptionsMenu: a positive count shows, zero or negative
            // hides.
            if (!TextUtils.isEmpty(counter)) {
                int count = Integer.parseInt(counter);
                if (count > 0) {
                    cartCount.setVisibility(View.VISIBLE);
                    cartCount.setText(counter);
                } else {
                    cartCount.setVisibility(View.INVISIBLE);
                    cartCount.setText("");
                }
            } else
                cartCount.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Before any page has created the adapter, typed queries are ignored.
        if(adapter!=null)
        adapter.getFilter().filter(query);
        // False leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true);

    }

    @Override
    public void onItemClicked(int position, View v) {
        // Elevation needs API 21, so on older versions only selectedView changes. Lowering the
        // previous cell to -10 and raising this one to 10 keeps a single cell raised.
        if (selectedView[0] != null&&Build.VERSION.SDK_INT >= 21) {
            selectedView[0].setElevation(-10);
        }
        if(Build.VERSION.SDK_INT >= 21)
        v.setElevation(10);
        selectedView[0] = v;
        // position indexes the adapter's current list.
        ProductListItem feedItem = adapter.getProductList().get(position);

        /**
         * transition animation between the gridview and detail screen
         */
        if(Build.VERSION.SDK_INT >= 21) {
            Intent i = new Intent(getActivity(), ProductDetail.class);
            i.putExtra("feedItem", feedItem);
            i.putExtra("IsAvailable",feedItem.isProductIsAvailable());
            i.putExtra("from", "ShopGridFragment");
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // p is replaced before the activity starts, and setList is given the same list the
            // constructor received.
            p=new ProductsParceble(feedItem.getList());
            p.setList(feedItem.getList());
            // The tapped cell is the shared element, paired with the detail screen through the
            // "imageTransition" name.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                    v, "imageTransition");
            getActivity().startActivity(i, options.toBundle());
        }

        else {
            Intent i = new Intent(getActivity(), ProductDetail.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("feedItem", feedItem);
            i.putExtra("IsAvailable",feedItem.isProductIsAvailable());
            i.putExtra("from", "ShopGridFragment");
            p=new ProductsParceble(feedItem.getList());
            p.setList(feedItem.getList());
            startActivity(i);

        }

    }

    @Override
    public void onItemLongClicked(int position, View v) {
        if (selectedView[0] != null&&Build.VERSION.SDK_INT >= 21) {
            selectedView[0].setElevation(-10);
        }
        if(Build.VERSION.SDK_INT >= 21)
        v.setElevation(10);
        selectedView[0] = v;


    }
}
