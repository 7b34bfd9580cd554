/*
 * Watches each touch before the RecyclerView handles it and reports taps and long presses on rows.
 * onInterceptTouchEvent stores the row under the event and that row's adapter position in fields,
 * then passes the event to a GestureDetector. A completed single tap is reported as onItemClick
 * and the event is consumed. A long press fires later from the detector's callback, using the row
 * stored at the last intercepted event.
 */
package com.shopify.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView row into calls with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongPress(View childView, int position);
    }

    /**
     * Does nothing on either event, so a subclass overrides only the one it needs.
     */
    public static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongPress(View childView, int position) {
        }
    }

    /**
     * Receives both callbacks; a SimpleOnItemClickListener can be passed when only one is needed.
     */
    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    /**
     * The child view and position are overwritten on every intercepted event and read by the
     * long-press callback.
     */
    private View childView;
    private int childPosition;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the finishing ACTION_UP as handled, and
                // that is when onInterceptTouchEvent fires the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Skipped when the press began outside any row.
                if (childView != null) {
                    RecyclerItemClickListener.this.listener.onItemLongPress(childView, childPosition);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        childView = view.findChildViewUnder(e.getX(), e.getY());
        // NO_POSITION is -1, used when no row is under the touch.
        childPosition = childView == null ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(childView);
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, childPosition);
            // Returning true intercepts the event, so the RecyclerView and the row's own views do
            // not handle it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
