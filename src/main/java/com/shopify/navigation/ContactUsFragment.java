/*
 * Shows a contact form with first name, last name, email and message fields, validates them as
 * they change and again on send, and passes the name and message to a mail app through an intent.
 * A MyTextWatcher on each field re-runs that field's validator after every edit. Errors appear on
 * the TextInputLayout, or on the message EditText itself, and focus moves to the failing field. On
 * send the validators run in order and the first failure stops the chain; if all pass, onEmailSent
 * builds a compose intent with a fixed recipient. When that activity returns, onActivityResult
 * empties the form and clears errors, and onDestroy hides the soft keyboard.
 */
package com.shopify.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.shopify.R;

/**
 * display ContactUs page
 */
public class ContactUsFragment extends Fragment {
    ProgressBar progressBar;
    EditText emailEdit, fNameEdit, LNameEdit, messageEdit;
    TextInputLayout inputLayoutEmail, inputLayoutFName, inputLayoutLName, inputLayoutMessage;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_us, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        inputLayoutFName = (TextInputLayout) rootView.findViewById(R.id.inputFirstname);
        inputLayoutLName = (TextInputLayout) rootView.findViewById(R.id.inputLastname);
        inputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.inputEmail);
        fNameEdit = (EditText) rootView.findViewById(R.id.first_name);
        LNameEdit = (EditText) rootView.findViewById(R.id.last_name);
        emailEdit = (EditText) rootView.findViewById(R.id.user_mail);
        messageEdit = (EditText) rootView.findViewById(R.id.user_message);
        // Each watcher keeps the field it was attached to, which afterTextChanged uses to pick the
        // matching validator.
        fNameEdit.addTextChangedListener(new MyTextWatcher(fNameEdit));
        LNameEdit.addTextChangedListener(new MyTextWatcher(LNameEdit));
        emailEdit.addTextChangedListener(new MyTextWatcher(emailEdit));
        messageEdit.addTextChangedListener(new MyTextWatcher(messageEdit));
        Button send = (Button) rootView.findViewById(R.id.send_btn);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so only the first invalid field, in the order first name,
                // last name, email, message, gets its error and focus; later fields are not
                // checked until it passes.
                if (validateFName() && validateLName() && validateEmail() && validateMessage() && validateFName()) {
                    // The sender name joins both fields with one space and is not trimmed, e.g.
                    // first name "A" and last name "B" give "A B", which onEmailSent uses as the
                    // subject.
                    StringBuilder builder = new StringBuilder(fNameEdit.getText().toString());
                    builder.append(" ").append(LNameEdit.getText().toString());
                    String userName = builder.toString();
                    String userMessage = messageEdit.getText().toString();
                    onEmailSent(userName, userMessage);
                }
            }
        });
        return rootView;
    }


    /**
     * Blank or whitespace-only input fails: the error goes on the surrounding TextInputLayout and
     * focus moves here. On success the error is removed and the field background is tinted white
     * with SRC_ATOP.
     */
    private boolean validateFName() {
        if (fNameEdit.getText().toString().trim().isEmpty()) {
            inputLayoutFName.setError("Enter first name");
            fNameEdit.requestFocus();
            return false;
        } else {
            inputLayoutFName.setError(null);
            fNameEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Same rule as validateFName, applied to the last name field and its layout.
     */
    private boolean validateLName() {
        if (LNameEdit.getText().toString().trim().isEmpty()) {
            inputLayoutLName.setError("Enter last name.");
            LNameEdit.requestFocus();
            return false;
        } else {
            inputLayoutLName.setError(null);
            LNameEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * The message has no TextInputLayout here, so the error is set on the EditText itself, which
     * shows the platform's error icon and popup.
     */
    private boolean validateMessage() {
        if (messageEdit.getText().toString().trim().isEmpty()) {
            messageEdit.setError("Enter message.");
            messageEdit.requestFocus();
            return false;
        } else {
            messageEdit.setError(null);
            messageEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * The text is trimmed first, so surrounding spaces are accepted; an empty value and a
     * malformed one get the same error and focus.
     */
    private boolean validateEmail() {
        String email = emailEdit.getText().toString().trim();
        if (!(email.isEmpty()) && isValidEmail(emailEdit.getText().toString().trim())) {
            inputLayoutEmail.setError(null);
            emailEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            return true;
        } else {
            inputLayoutEmail.setError("Enter valid email.");
            emailEdit.requestFocus();
            return false;
        }
    }

    /**
     * matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, so a value with
     * no @ sign, or with extra text around an address, is rejected.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items added by the activity or other fragments before inflating this page's
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_only_cart, menu);
        MenuItem menuItem1 = menu.findItem(R.id.cart);
        menuItem1.setVisible(false);
    }

    /**
     * Created once per field in onCreateView; the stored view lets one class serve all four
     * fields.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Acts only for the message field's watcher. It clears the message error when characters
         * are inserted, and sets it and focuses the message field when the text becomes empty.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view != messageEdit) {
                return;
            }
            if (count >= 1) {
                messageEdit.setError(null);
                messageEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            } else if (s.length() == 0) {
                messageEdit.setError("Enter message!");
                messageEdit.requestFocus();
            }
        }

        /**
         * Runs after onTextChanged on every edit, including setText calls. For the message field,
         * validateMessage then replaces the error text that onTextChanged set with its own.
         */
        public void afterTextChanged(Editable editable) {
            // Dispatches on the watched view's id; any id outside these four cases does nothing.
            switch (view.getId()) {
                case R.id.first_name:
                    validateFName();
                    break;
                case R.id.last_name:
                    validateLName();
                    break;
                case R.id.user_mail:
                    validateEmail();
                    break;
                case R.id.user_message:
                    validateMessage();
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * EXTRA_EMAIL takes an array, so the single recipient is wrapped in a one-element array. The
     * user name becomes the subject and the message becomes the body.
     */
    public void onEmailSent(String userName, String userMessage) {
        String username = "contact@store.example";
        String[] recipients = {username};
        Intent localIntent = new Intent(Intent.ACTION_SENDTO);
        localIntent.setData(Uri.parse("mailto:"));
        localIntent.setType("plain/text");
        localIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        try {
            // setClassName pins the intent to one mail app's compose activity. If that activity is
            // absent, startActivityForResult throws ActivityNotFoundException and the toast is
            // shown; no chooser appears.
            localIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            localIntent.putExtra(android.content.Intent.EXTRA_TEXT, userMessage);
            localIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, userName);
            // onActivityResult does not check request code 999 or the result code, so it resets
            // the form after any result.
            startActivityForResult(localIntent, 999);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each setText("") fires that field's watcher, which runs its validator and sets an error
        // and focus on the now-empty field. The setError(null) calls below run afterwards and
        // remove those errors, so they must stay after the clears.
        fNameEdit.setText("");
        messageEdit.setText("");
        emailEdit.setText("");
        LNameEdit.setText("");
        inputLayoutFName.setError(null);
        inputLayoutLName.setError(null);
        inputLayoutEmail.setError(null);
        messageEdit.setError(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden only when some view in the activity holds focus, because
        // hideSoftInputFromWindow needs that view's window token.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
