/*
 * Inflates the about layout and gives its nine labels Lato fonts loaded from the app's assets:
 * bold for labels 1, 4, 6 and 8, regular for the rest. Its options menu reuses the cart-only menu
 * with the cart item hidden, and onCreate opts the fragment in to that menu.
 */
package com.shopify.navigation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shopify.R;

/**
 * display AboutUs page
 */
public class AboutUsFragment extends Fragment {
    ProgressBar progressBar;
    View rootView;
    TextView label1,label2,label3,label4,label5,label6,label7,label8,label9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        label1 = (TextView) rootView.findViewById(R.id.about_lbl1);
        label2 = (TextView) rootView.findViewById(R.id.about_lbl2);
        label3 = (TextView) rootView.findViewById(R.id.about_lbl3);
        label4 = (TextView) rootView.findViewById(R.id.about_lbl4);
        label5 = (TextView) rootView.findViewById(R.id.about_lbl5);
        label6 = (TextView) rootView.findViewById(R.id.about_lbl6);
        label7 = (TextView) rootView.findViewById(R.id.about_lbl7);
        label8 = (TextView) rootView.findViewById(R.id.about_lbl8);
        label9 = (TextView) rootView.findViewById(R.id.about_lbl9);
        // Each view creation loads the font files again from the assets folder; the paths are
        // relative to that folder.
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Regular.ttf");
        Typeface black = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Black.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato_Bold.ttf");
        label1.setTypeface(bold);
        label2.setTypeface(regular);
        label3.setTypeface(regular);
        label4.setTypeface(bold);
        label5.setTypeface(regular);
        label6.setTypeface(bold);
        label7.setTypeface(regular);
        label8.setTypeface(bold);
        label9.setTypeface(regular);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already added by the activity or other fragments, so only
        // the menu inflated next is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_only_cart, menu);
        MenuItem menuItem1 = menu.findItem(R.id.cart);
        // The cart item from that menu is hidden on this page.
        menuItem1.setVisible(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

}
