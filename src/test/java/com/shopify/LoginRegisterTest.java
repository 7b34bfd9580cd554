/*
 * Drives the login and register tabs inside the ViewPager of the page at drawer index 6. page
 * finds a tab's view among the children of the displayed content fragment, and type and error fill
 * a field or read a TextInputLayout's error as a string. Each test clicks its button once per
 * stage. Validation must stop at the first bad input and show no toast, until every field passes
 * and a Success toast appears.
 */
package com.shopify;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.shopify.common.NavigationDrawer;
import com.shopify.navigation.LoginFragment;
import com.shopify.navigation.RegisterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginRegisterTest extends AppTest {

    /**
     * Searches only the children of the displayed content fragment, so the tab must already be
     * attached; fails the test instead of returning null when no child matches.
     */
    private static View page(NavigationDrawer app, Class<?> type) {
        for (Fragment fragment : content(app).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /**
     * Converts the error to a String so assertEquals compares text, and keeps null so assertNull
     * can check that an error was cleared.
     */
    private static String error(View page, int layout) {
        CharSequence error = ((TextInputLayout) page.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void loginChecksEmailThenPassword() {
        NavigationDrawer app = startApp();
        app.displayFragment(6);
        idle();
        View login = page(app, LoginFragment.class);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Enter Valid Email.", error(login, R.id.inputEmail));

        type(login, R.id.user_mail, "ann@example.com");
        // "abc " has four characters but still fails the length rule, so the password is trimmed
        // before its length is checked: abc has three.
        type(login, R.id.user_password, "abc ");
        login.findViewById(R.id.login_btn).performClick();
        assertNull(error(login, R.id.inputEmail));
        assertEquals("Password Length should be Greater than three.", error(login, R.id.inputPassword));
        // No toast has appeared yet, so validation stopped the login attempt.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        type(login, R.id.user_password, "abcd");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerNeedsEveryFieldAndMatchingPasswords() {
        NavigationDrawer app = startApp();
        app.displayFragment(6);
        idle();
        ((ViewPager) app.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        View register = page(app, RegisterFragment.class);
        register.findViewById(R.id.sign_up).performClick();
        assertEquals("Enter First Name", error(register, R.id.inputFirstname));

        type(register, R.id.first_name, "Ann");
        type(register, R.id.last_name, "Lee");
        type(register, R.id.user_mail, "ann@example.com");
        type(register, R.id.user_password, "secret");
        // Every field is valid except the confirmation, which differs from the password by one
        // trailing letter.
        type(register, R.id.user_confirmPassword, "secrets");
        register.findViewById(R.id.sign_up).performClick();
        assertEquals("Password and Confirm password should be same!", error(register, R.id.inputConfirmPassword));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        type(register, R.id.user_confirmPassword, "secret");
        register.findViewById(R.id.sign_up).performClick();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }
}
