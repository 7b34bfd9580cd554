/*
 * Opens the about and help pages by drawer index and checks their text views. Every about label
 * must have text, and headings must use the bold Lato font while the rest use the regular one, as
 * read through Robolectric's typeface shadow.
 */
package com.shopify;

import android.widget.TextView;

import com.shopify.common.NavigationDrawer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoPagesTest extends AppTest {

    /**
     * Robolectric records the asset path a typeface was created from as its family name, so this
     * returns paths such as font/Lato_Bold.ttf.
     */
    private static String font(TextView label) {
        return shadowOf(label.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void aboutUsShowsItsLabelsInTheLatoFonts() {
        NavigationDrawer app = startApp();
        app.displayFragment(3);
        idle();
        int[] labels = {R.id.about_lbl1, R.id.about_lbl2, R.id.about_lbl3, R.id.about_lbl4, R.id.about_lbl5,
                R.id.about_lbl6, R.id.about_lbl7, R.id.about_lbl8, R.id.about_lbl9};
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) app.findViewById(labels[i]);
            assertTrue(label.getText().length() > 0);
            // The first, fourth, sixth and eighth labels (indices 0, 3, 5 and 7) are headings.
            boolean heading = i == 0 || i == 3 || i == 5 || i == 7;
            assertEquals(heading ? "font/Lato_Bold.ttf" : "font/Lato_Regular.ttf", font(label));
        }
    }

    @Test
    public void helpShowsItsPage() {
        NavigationDrawer app = startApp();
        app.displayFragment(5);
        idle();
        assertEquals("HELP", app.getSupportActionBar().getTitle());
        assertTrue(((TextView) app.findViewById(R.id.help_lbl1)).getText().length() > 0);
    }
}
