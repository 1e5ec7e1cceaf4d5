/*
 * Collects the sign-up form and either shows an error toast or starts the server sign-up through
 * ContentLoader with a progress dialog up. The LinkedIn button leaves for MainActivity instead.
 * Once ContentLoader reports the new user, it calls goToMenu, which reuses the same step
 * HomeActivity takes after a LinkedIn sign-in.
 */
package com.jalvonor.lutfutat2019.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.content.DialogHelper;
import com.jalvonor.lutfutat2019.content.Util;
import com.jalvonor.lutfutat2019.linkedin.HomeActivity;
import com.jalvonor.lutfutat2019.linkedin.MainActivity;

import com.norbsoft.typefacehelper.TypefaceHelper;

/**
 * Sign-up form (name, email, password twice) and the way into LinkedIn sign-in.
 */
public class WelcomeFragment extends Fragment {

    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText rePasswordField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Applies the helper's typeface to every text view in the inflated tree at once.
        TypefaceHelper.typeface(view);

        nameField = view.findViewById(R.id.edt_name);
        emailField = view.findViewById(R.id.edt_email);
        passwordField = view.findViewById(R.id.edt_password);
        rePasswordField = view.findViewById(R.id.edt_repassword);

        view.findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        view.findViewById(R.id.btn_linkedin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The LinkedIn path runs in its own activity; this one is not finished, so it
                // stays under it.
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        return view;
    }

    /**
     * An invalid form only shows a message. A valid one shows progress, which signUp dismisses.
     */
    private void signUp() {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // Util receives email, password, repeated password and name in that order; swapping them
        // would validate the wrong fields.
        if (Util.isValidRegistration(email, password, rePasswordField.getText().toString(), name)) {
            // The progress dialog opens before the request so it covers the wait; nothing in this
            // fragment closes it.
            DialogHelper.showProgress(getActivity(), getString(R.string.signup_progress));
            new ContentLoader(getActivity()).signUp(getActivity(), email, password, name);
        } else {
            DialogHelper.showToast(getActivity(), getString(R.string.signup_form_error));
        }
    }

    /**
     * Called by ContentLoader.signUp with the sign-up activity once the user exists; the same
     * step as after a LinkedIn sign-in.
     */
    public void goToMenu(Context context) {
        // A HomeActivity object is made only to reach goToMenu; it is never started here, so what
        // the step needs comes from the context passed in.
        new HomeActivity().goToMenu(context);
    }
}
