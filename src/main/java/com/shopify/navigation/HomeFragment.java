/*
 * Builds the store's home screen: an image slider with a dot indicator, a horizontal row of
 * featured products, a shop-now button and an action-bar cart badge. When the device is online,
 * onCreateView fetches the collections and picks the one whose handle is "all". It then loads page
 * 1 of that collection's products into productListItems, which backs both the HomeProductAdapter
 * and the click handler that opens ProductDetail. When offline, only the layout and fonts are set
 * up: nothing is loaded, and the slider, item clicks and shop button get no adapter or listeners.
 * The cart badge uses the counter string that onResume reads from ShopifyPreferences, and it is
 * redrawn when the menu is built and on each resume.
 */
package com.shopify.navigation;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.shopify.R;
import com.shopify.adapter.HomeProductAdapter;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.common.CartList;
import com.shopify.common.DialogBox;
import com.shopify.common.NavigationDrawer;
import com.shopify.common.ProductDetail;
import com.shopify.common.RecyclerItemClickListener;
import com.shopify.common.ShopifyPreferences;
import com.shopify.common.ShopifyStartPoint;
import com.shopify.common.VerticalSpaceItemDecoration;
import com.shopify.model.ProductListItem;
import com.shopify.model.ProductsParceble;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends Fragment {
    ProgressBar progressBar;
    RecyclerView featuredProductRecycler;
    /**
     * Filled asynchronously by the product callback. The adapter and the click listener share this
     * same list, so adapter position i maps to element i.
     */
    LinkedList<ProductListItem> productListItems;
    /**
     * Result of the connectivity check at view creation; it decides whether anything is loaded or
     * wired up.
     */
    boolean network;
    TextView featuredProduct, bottomLabel1, bottomLabel2, descText, cartCount;
    Button shopNow;
    ViewPager viewPager;
    ScrollView homeScroll;
    /**
     * Index-matched with animCircle: page i shows backgroundImage[i] and selects dot image
     * animCircle[i].
     */
    int[] backgroundImage;
    int[] animCircle;
    ImageView dots;
    /**
     * Cart count as a string; it stays null until onResume first reads it.
     */
    String counter;
    View rootView;
    /**
     * Static, so it outlives this fragment and is shared by all instances; each product click
     * replaces it with the tapped product's variant list.
     */
    public static ProductsParceble p;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        featuredProductRecycler = (RecyclerView) rootView.findViewById(R.id.products_recycler);
        // Horizontal and not reversed, so featured products scroll sideways from the start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dots = (ImageView) rootView.findViewById(R.id.circleAnim);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        featuredProductRecycler.setLayoutManager(layoutManager);
        //Inernet connection check
        network = new DialogBox(getActivity()).checkInternetConnection();
        homeScroll = (ScrollView) rootView.findViewById(R.id.homeScrollView);
        // Both calls move the scroll view to its top.
        homeScroll.smoothScrollTo(0, 0);
        homeScroll.fullScroll(View.FOCUS_UP);
        descText = (TextView) rootView.findViewById(R.id.desc);
        bottomLabel1 = (TextView) rootView.findViewById(R.id.bottom_lbl1);
        bottomLabel2 = (TextView) rootView.findViewById(R.id.bottom_lbl2);
        featuredProduct = (TextView) rootView.findViewById(R.id.featured_product);
        shopNow = (Button) rootView.findViewById(R.id.shop_btn);
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Regular.ttf");
        Typeface black = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Black.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Bold.ttf");
        shopNow.setTypeface(black);
        featuredProduct.setTypeface(black);
        bottomLabel1.setTypeface(black);
        bottomLabel2.setTypeface(regular);

        // A new empty list for each view creation, so the callback does not append to products
        // from an earlier view.
        productListItems = new LinkedList<>();
        if (network) {
            progressBar.setVisibility(View.VISIBLE);
            // Two chained requests: the product request starts inside the collections callback, so
            // it never runs before the collection id is known.
            ShopifyStartPoint.client.getCollections(new Callback<List<Collection>>() {
                @Override
                public void success(List<Collection> collections, Response response) {
                    String handleCollection;
                    String productCollectionId = "";
                    int collecSize = collections.size();
                    // Every collection is checked and the last one whose handle equals "all",
                    // ignoring case, wins. With no match the id stays "" and is still passed to
                    // getProducts.
                    for (int i = 0; i < collecSize; i++) {
                        handleCollection = collections.get(i).getHandle();
                        String collectionId = collections.get(i).getCollectionId();
                        if (handleCollection.equalsIgnoreCase("all")) {
                            productCollectionId = collectionId;
                        }
                    }

                    // Requests page 1 only, so just the first page of that collection is shown.
                    ShopifyStartPoint.client.getProducts(1, productCollectionId, new Callback<List<Product>>() {
                        @Override
                        public void success(List<Product> products, Response response) {
                            int i;
                            int size = products.size();
                            if (size > 0) {
                                // Each product must have at least one variant, because get(0) is
                                // called on that list; without images the URL is empty. List order
                                // defines the adapter positions used by the click handler.
                                for (i = 0; i < size; i++) {
                                    String productId = products.get(i).getProductId();
                                    String productName = products.get(i).getTitle();
                                    List<ProductVariant> newProductVariant;
                                    newProductVariant = products.get(i).getVariants();
                                    String productPriceValue = newProductVariant.get(0).getPrice();
                                    String product_img = products.get(i).getImages().isEmpty() ? "" : products.get(i).getImages().get(0).getSrc();
                                    String productDesc = products.get(i).getBodyHtml();
                                    boolean productIsAvailable = products.get(i).isAvailable();

                                    // The three empty strings leave those ProductListItem fields
                                    // blank; the full variant list travels with the item and later
                                    // into p.
                                    ProductListItem productListItem = new ProductListItem(productId, productName, product_img, productPriceValue, "",
                                            "", productDesc, "", productIsAvailable, newProductVariant);
                                    productListItems.add(productListItem);
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                                // The decoration and adapter are set only after a non-empty
                                // response, once per successful load.
                                featuredProductRecycler.addItemDecoration(new VerticalSpaceItemDecoration());
                                HomeProductAdapter hpa = new HomeProductAdapter(productListItems, getActivity());
                                featuredProductRecycler.setAdapter(hpa);
                            } else
                                progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any failure only hides the spinner; the list stays empty and no
                            // message is shown.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            //Collection image in Drawable folder
            backgroundImage = new int[]{R.drawable.slider_1, R.drawable.slider_2, R.drawable.slider_3, R.drawable.slider_4};
            // Four dots for four slides; onPageSelected indexes this array with the page position.
            animCircle = new int[]{R.drawable.dott_1, R.drawable.dott_2, R.drawable.dott_3, R.drawable.dott_4};

            // One object is both the pager's adapter and its page-change listener, so it supplies
            // the pages and also swaps the dot image.
            ImageAdapter adapterView = new ImageAdapter(getActivity(), backgroundImage);
            viewPager.setAdapter(adapterView);
            viewPager.setOnPageChangeListener(adapterView);

            //Add on RecyclerView
            featuredProductRecycler.addOnItemTouchListener(
                    new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position comes from the touched child, and it is valid here only
                            // because the adapter and this listener share productListItems.
                            ProductListItem feedItem1 = productListItems.get(position);
                            // Scene transitions need API 21. Below that, the same intent is
                            // started without a shared-element animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Intent intent = new Intent(getActivity(), ProductDetail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("feedItem", feedItem1);
                                intent.putExtra("IsAvailable", feedItem1.isProductIsAvailable());
                                intent.putExtra("from", "HomeFragment");
                                // p is set before the activity starts; ProductsParceble gets the
                                // variant list both in its constructor and through setList.
                                p = new ProductsParceble(feedItem1.getList());
                                p.setList(feedItem1.getList());
                                // The tapped row view is the shared element, paired with the
                                // detail screen by the transition name "imageTransition".
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "imageTransition");
                                getActivity().startActivity(intent, options.toBundle());
                            } else {
                                Intent intent = new Intent(getActivity(), ProductDetail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("feedItem", feedItem1);
                                intent.putExtra("IsAvailable", feedItem1.isProductIsAvailable());
                                intent.putExtra("from", "HomeFragment");
                                p = new ProductsParceble(feedItem1.getList());
                                p.setList(feedItem1.getList());
                                HomeFragment.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void onItemLongPress(View childView, int position) {
                        }
                    }));

            shopNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationDrawer.instance().displayFragment(2);
                }
            });

        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added by the activity or other fragments, so only the home menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        //Cart on ActionBar
        MenuItem menuItem = menu.findItem(R.id.cartHome);
        // The cart item gets a custom action view that holds the badge TextView. Taps land on that
        // view rather than in onOptionsItemSelected, so the click listener below is attached to
        // it.
        MenuItemCompat.setActionView(menuItem, R.layout.action_bar_notifitcation_icon);
        View menu_hotlist1 = MenuItemCompat.getActionView(menuItem);
        cartCount = (TextView) menu_hotlist1.findViewById(R.id.hotlist_hot);
        // Example: counter "3" shows the badge with "3"; "0" or a negative number hides and
        // empties it; null or "" hides it. The counter must be a decimal integer string, because
        // Integer.parseInt throws otherwise.
        if (!TextUtils.isEmpty(counter)) {
            int countertext = Integer.parseInt(counter);
            if (countertext > 0) {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText(counter);
            } else {
                cartCount.setVisibility(View.INVISIBLE);
                cartCount.setText("");
            }
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
        menu_hotlist1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CartList.class);
                // SINGLE_TOP reuses CartList if it is already on top of the task instead of
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                HomeFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume so returning from the cart refreshes the badge. The view is updated
        // only after the menu has created cartCount.
        counter = ShopifyPreferences.getCartCounter(getActivity());
        // Applies the same badge rule as onCreateOptionsMenu.
        if (cartCount != null) {
            if (!TextUtils.isEmpty(counter)) {
                int countertext = Integer.parseInt(counter);
                if (countertext > 0) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }


    /**
     * Each page is a bare ImageView.
     */
    public class ImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Drawable resource ids, one page for each entry; getCount returns their number.
         */
        int[] imageIds;
        Context context;

        ImageAdapter(Context contexts, int[] imageIds) {
            context = contexts;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(context);
            // Both loads target the same ImageView, and Picasso cancels an earlier request for a
            // target when a new one starts. The second load therefore decides the image: the
            // page's drawable, or the contact drawable on error.
            Picasso.with(getActivity()).load(R.drawable.slider).error(R.drawable.slider).into(mImageView);
            Picasso.with(getActivity().getApplicationContext()).
                    load(imageIds[position]).
                    error(R.drawable.contact).into(mImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
            // The page view must be in the container before it is returned, or the pager shows
            // nothing at this position.
            container.addView(mImageView, 0);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((ImageView) object);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            // position runs from 0 to getCount() - 1, so animCircle needs at least as many entries
            // as imageIds.
            dots.setImageResource(animCircle[position]);
        }
    }
}
