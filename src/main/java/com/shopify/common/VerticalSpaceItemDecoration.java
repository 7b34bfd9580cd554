package com.shopify.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a gap after each card of the horizontal product list on HOME.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE = 16;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = SPACE;
    }
}
