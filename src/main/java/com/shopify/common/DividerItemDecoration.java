package com.shopify.common;

import android.content.Context;

/**
 * The support library's list divider, under the name the drawer uses.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
