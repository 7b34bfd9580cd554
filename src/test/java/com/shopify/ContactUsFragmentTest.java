/*
 * Drives the contact form one click of send per stage. Validation reports the first missing or bad
 * input, in the order first name, email, then message. A complete form starts a mail intent with
 * the full name as subject and the message as body. The last click is made after Robolectric is
 * told to resolve started activities, so with no mail app present it must end in a toast instead.
 */
package com.shopify;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.shopify.common.NavigationDrawer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ContactUsFragmentTest extends AppTest {

    /**
     * Replaces the whole text of the EditText with this id; an empty string clears it.
     */
    private static void type(NavigationDrawer app, int field, String text) {
        ((EditText) app.findViewById(field)).setText(text);
    }

    /**
     * Returns the error the TextInputLayout with this id now shows, or null when none is set.
     */
    private static CharSequence error(NavigationDrawer app, int layout) {
        return ((TextInputLayout) app.findViewById(layout)).getError();
    }

    @Test
    public void sendChecksEachFieldThenComposesTheMailOrToastsWithoutAMailApp() {
        NavigationDrawer app = startApp();
        // The form is searched only after idle() has run the pending fragment change, so that its
        // views exist.
        app.displayFragment(4);
        idle();
        app.findViewById(R.id.send_btn).performClick();
        assertEquals("Enter first name", error(app, R.id.inputFirstname).toString());

        type(app, R.id.first_name, "Ann");
        type(app, R.id.last_name, "Lee");
        // Both names are filled, so the email is now the first field checked; this one has no dot
        // after the @ sign.
        type(app, R.id.user_mail, "ann@example");
        app.findViewById(R.id.send_btn).performClick();
        assertEquals("Enter valid email.", error(app, R.id.inputEmail).toString());

        type(app, R.id.user_mail, "ann@example.com");
        // The message error sits on the EditText itself, not on a TextInputLayout, so it is read
        // differently below.
        type(app, R.id.user_message, "");
        app.findViewById(R.id.send_btn).performClick();
        assertEquals("Enter message.", ((EditText) app.findViewById(R.id.user_message)).getError().toString());

        type(app, R.id.user_message, "Where is my order?");
        app.findViewById(R.id.send_btn).performClick();
        // A valid send clears the email error left by the earlier failed attempt.
        assertNull(error(app, R.id.inputEmail));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Ann Lee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Where is my order?", mail.getStringExtra(Intent.EXTRA_TEXT));

        // From here on, starting an activity that nothing resolves fails, so the same send must
        // give the no-client toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.findViewById(R.id.send_btn).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }
}
