/*
 * Renders the product detail HTML saved in preferences inside the tab's WebView, or the text "N/A"
 * when nothing is stored, and blanks the page instead of following any link tapped in the content.
 */
package com.shopify.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shopify.R;
import com.shopify.common.ShopifyPreferences;

/**
 * Fragment for the display Details Tab content view.
 */
public class ProductDescription extends Fragment {
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.textview_tab, container, false);
    WebView webView=(WebView)rootView.findViewById(R.id.webview);
        String detail=ShopifyPreferences.getProductDetail(getActivity());
        // TextUtils.isEmpty is true for both null and "", so either case takes the placeholder
        // branch.
        if(!TextUtils.isEmpty(detail))
       webView.loadDataWithBaseURL(null,detail,"text/html","UTF-8",null);
        else
            webView.loadData("N/A","text/html","UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from following the link itself, and the empty
            // loadData replaces the shown description with a blank page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadData("","text/html","UTF-8");
                return true;
            }
         });
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



}
