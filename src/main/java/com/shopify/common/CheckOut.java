/*
 * Shows the checkout screen with two collapsible sections, shipping address and payment options,
 * each toggled by tapping its header row. A tap removes the section's content view from its parent
 * and turns the header arrow to point right. The next tap reinserts the content at a fixed child
 * index and turns the arrow to point down. The two int fields hold each section's state, 0 for
 * shown and 1 for removed, and the payment handler reads the shipping field to choose its index.
 */
package com.shopify.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.shopify.R;

public class CheckOut extends AppCompatActivity {
    RelativeLayout changeShippingAddress, paymentOption;
    /**
     * Both default to 0, so the first tap on each header collapses its section.
     */
    int flag, flagPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_with_address);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CHECKOUT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        final ImageView imageViewShippingAdd = (ImageView) findViewById(R.id.arrow);
        final ImageView imageViewPayment = (ImageView) findViewById(R.id.arrowPayment);
        changeShippingAddress = (RelativeLayout) findViewById(R.id.changeShippingAdd);
        paymentOption = (RelativeLayout) findViewById(R.id.paymentOption);

        final LinearLayout shippingContent = (LinearLayout) findViewById(R.id.shippingContent);
        // The parent is kept in a final local so the click handler can put the content back after
        // it has been detached.
        final ViewGroup layout = (ViewGroup) shippingContent.getParent();

        changeShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    imageViewShippingAdd.setImageResource(R.drawable.arrow_right);
                    layout.removeView(shippingContent);
                    flag = 1;
                } else {
                    imageViewShippingAdd.setImageResource(R.drawable.arrow_down);
                    // Reinserted as child 3 of the parent, so the section returns to a fixed
                    // position instead of being appended at the end.
                    layout.addView(shippingContent, 3);
                    flag = 0;
                }
            }
        });

        final LinearLayout paymentContent = (LinearLayout) findViewById(R.id.payment_optionlayout);
        final ViewGroup paymentlayout = (ViewGroup) paymentContent.getParent();

        paymentOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagPayment == 0) {
                    paymentlayout.removeView(paymentContent);
                    imageViewPayment.setImageResource(R.drawable.arrow_right);
                    flagPayment = 1;
                } else {
                    // The reinsert index depends on the shipping state: 4 while the shipping
                    // content is removed (flag 1), and 5 while it is shown.
                    if (flag == 1) {
                        paymentlayout.addView(paymentContent, 4);
                        imageViewPayment.setImageResource(R.drawable.arrow_down);
                        flagPayment = 0;
                    } else {
                        paymentlayout.addView(paymentContent, 5);
                        imageViewPayment.setImageResource(R.drawable.arrow_down);
                        flagPayment = 0;

                    }

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

}
