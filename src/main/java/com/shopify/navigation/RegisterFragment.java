/*
 * Collects first name, last name, email, password and confirmation for sign-up and checks them
 * both while the user types and when the sign-up button is pressed. Each validator checks one
 * field, sets or clears the error on its TextInputLayout, requests focus on failure (all but the
 * match check) and returns whether it passed. One text-watcher class sends each field's edits to
 * its validator by view id. Passing every check only shows a "Success" toast.
 */
package com.shopify.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.shopify.R;

/**
 *  Fragment for user registration
 */

public class RegisterFragment extends Fragment {
    /**
     * Each layout shows the error text for the EditText it wraps, and each validator pairs one
     * layout with one field.
     */
    TextInputLayout inputLayoutFName, inputLayoutLName, inputLayoutPassword, inputLayoutConfirmPass, inputLayoutEmail;
    EditText fNameEdit, emailEdit, passwordEdit, confirmPasswordEdit, LNameEdit;
    View rootView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        inputLayoutFName = (TextInputLayout) rootView.findViewById(R.id.inputFirstname);
        inputLayoutLName = (TextInputLayout) rootView.findViewById(R.id.inputLastname);
        inputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.inputEmail);
        inputLayoutPassword = (TextInputLayout) rootView.findViewById(R.id.inputPassword);
        inputLayoutConfirmPass = (TextInputLayout) rootView.findViewById(R.id.inputConfirmPassword);
        fNameEdit = (EditText) rootView.findViewById(R.id.first_name);
        LNameEdit = (EditText) rootView.findViewById(R.id.last_name);
        emailEdit = (EditText) rootView.findViewById(R.id.user_mail);
        passwordEdit = (EditText) rootView.findViewById(R.id.user_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.user_confirmPassword);

           /*
                 To validate each field as its text changes.
                 */
        fNameEdit.addTextChangedListener(new MyTextWatcher(fNameEdit));
        LNameEdit.addTextChangedListener(new MyTextWatcher(LNameEdit));
        emailEdit.addTextChangedListener(new MyTextWatcher(emailEdit));
        passwordEdit.addTextChangedListener(new MyTextWatcher(passwordEdit));
        confirmPasswordEdit.addTextChangedListener(new MyTextWatcher(confirmPasswordEdit));

        Button signUp = (Button) rootView.findViewById(R.id.sign_up);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain stops at the first failing check, so only that field gets an error
                // and focus: an empty last name with a malformed email shows just the last-name
                // error.
                if (validateFName() && validateLName() && validateEmail() && validatePassword() && validateConfirmPassword() && validatePasswordsMatch()) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                }


            }
        });

        return rootView;
    }

    private boolean validateFName() {
        // The text is trimmed first, so a name of only spaces counts as empty.
        if (fNameEdit.getText().toString().trim().isEmpty()) {
            inputLayoutFName.setError("Enter First Name");
            fNameEdit.requestFocus();
            return false;
        } else {
            inputLayoutFName.setError(null);
            // On success the field's background drawable is tinted white with SRC_ATOP.
            fNameEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    private boolean validateLName() {
        if (LNameEdit.getText().toString().trim().isEmpty()) {
            inputLayoutLName.setError("Enter Last Name.");
            LNameEdit.requestFocus();
            return false;
        } else {
            inputLayoutLName.setError(null);
            LNameEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }


    private boolean validateEmail() {
        // The trimmed text must be non-empty and match Patterns.EMAIL_ADDRESS. Surrounding spaces
        // are ignored, and a string with no at-sign fails with the same message.
        if (emailEdit.getText().toString().trim().isEmpty() || !isValidEmail(emailEdit.getText().toString().trim())) {
            inputLayoutEmail.setError("Enter Valid Email.");
            emailEdit.requestFocus();
            return false;
        } else {
            inputLayoutEmail.setError(null);
            emailEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }


    /**
     * Returns false for null or empty input before running the platform email pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    private boolean validatePassword() {
        // Length is measured after trimming, so at least four characters are needed: "abcd"
        // passes, while " abc " trims to three and fails.
        if (passwordEdit.getText().toString().trim().isEmpty() || passwordEdit.getText().toString().trim().length()<4) {
            inputLayoutPassword.setError("Password Length should be Greater than three.");
            passwordEdit.requestFocus();
            return false;
        } else {
            // Unlike the name and email validators, success turns the layout's error display off
            // with setErrorEnabled(false) instead of setting a null error.
            inputLayoutPassword.setErrorEnabled(false);
            passwordEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    private boolean validateConfirmPassword() {
        // Same four-character minimum as the password field, checked on its own so the
        // confirmation gets its own length error.
        if (confirmPasswordEdit.getText().toString().trim().isEmpty() || confirmPasswordEdit.getText().toString().trim().length() < 4) {
            inputLayoutConfirmPass.setError("Password Length should be Greater than three.");
            confirmPasswordEdit.requestFocus();
            return false;
        } else {
            inputLayoutConfirmPass.setErrorEnabled(false);
            confirmPasswordEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }


    /**
     * Compares trimmed values, so "pass " and "pass" match. The message goes to the confirmation
     * layout, and unlike the other validators it does not request focus.
     */
    private boolean validatePasswordsMatch() {
        if (!confirmPasswordEdit.getText().toString().trim().equals(passwordEdit.getText().toString().trim())) {
            inputLayoutConfirmPass.setError("Password and Confirm password should be same!");
            return false;
        } else {
            inputLayoutConfirmPass.setErrorEnabled(false);

            confirmPasswordEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    /**
     * Bound to one field at construction, and after each edit it runs only the validator for that
     * field's id.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // An id not listed here does nothing.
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

                case R.id.user_password:
                    validatePassword();
                    break;
                case R.id.user_confirmPassword:
                    validateConfirmPassword();
                    // Both checks write to the confirmation layout, so whichever runs last decides
                    // what error is shown.
                    validatePasswordsMatch();
                    break;
            }
        }


    }

}
