package com.shopify.common;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the network before a screen loads from the store, and tells the user when there is
 * none.
 */
public class DialogBox {
    Context context;

    public DialogBox(Context context) {
        this.context = context;
    }

    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your connection and try again.")
                .setPositiveButton("OK", null)
                .show();
        return false;
    }
}
