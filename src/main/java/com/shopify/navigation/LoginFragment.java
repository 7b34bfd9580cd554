/*
 * Checks the email and password fields of the login tab and shows "Success" when both pass; no
 * request is made. Each check either shows an error on its TextInputLayout and moves focus to the
 * failing field, or clears the error and tints the field white.
 */
package com.shopify.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.shopify.R;

/**
 * Fragment for user login. The fields are checked as RegisterFragment checks its own.
 */
public class LoginFragment extends Fragment {
    TextInputLayout inputLayoutEmail, inputLayoutPassword;
    EditText emailEdit, passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        inputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.inputEmail);
        inputLayoutPassword = (TextInputLayout) rootView.findViewById(R.id.inputPassword);
        emailEdit = (EditText) rootView.findViewById(R.id.user_mail);
        passwordEdit = (EditText) rootView.findViewById(R.id.user_password);
        Button login = (Button) rootView.findViewById(R.id.login_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops after a failed email check, so only one error shows at a time and the
                // password is checked only once the email is valid.
                if (validateEmail() && validatePassword()) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    private boolean validateEmail() {
        String email = emailEdit.getText().toString().trim();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError("Enter Valid Email.");
            emailEdit.requestFocus();
            return false;
        }
        // setError(null) clears the error text left by an earlier failed attempt.
        inputLayoutEmail.setError(null);
        // The white tint replaces the error colour on the field's background.
        emailEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    private boolean validatePassword() {
        // The trimmed length must be at least 4, so "abc" fails, "abcd" passes, and "  ab  " trims
        // to 2 and fails.
        if (passwordEdit.getText().toString().trim().length() < 4) {
            inputLayoutPassword.setError("Password Length should be Greater than three.");
            passwordEdit.requestFocus();
            return false;
        }
        // Turning error display off removes the earlier message along with its space under the
        // field.
        inputLayoutPassword.setErrorEnabled(false);
        passwordEdit.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return true;
    }
}
