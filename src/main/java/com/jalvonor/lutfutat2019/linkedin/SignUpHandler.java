/*
 * Receives the result of the Parse sign-up started in HomeActivity.signUp and keeps the profile
 * fields for a retry. On success it goes to the menu through goToMenu. On failure it shows an
 * error toast and a password dialog whose OK button, through PasswordRetryListener, sends the same
 * e-mail and profile fields with a new password back to logIn.
 */
package com.jalvonor.lutfutat2019.linkedin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norbsoft.typefacehelper.TypefaceHelper;

import com.parse.SignUpCallback;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.DialogHelper;

class SignUpHandler implements SignUpCallback {
    final String email;
    final String firstName;
    final String lastName;
    /**
     * Holds the headline that HomeActivity passes in.
     */
    final String position;
    final String pictureUrl;
    final HomeActivity homeActivity;

    SignUpHandler(HomeActivity homeActivity, String email, String firstName, String lastName, String position, String pictureUrl) {
        this.homeActivity = homeActivity;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.position = position;
        this.pictureUrl = pictureUrl;
    }

    public void done(com.parse.ParseException e) {
        // Closes the progress dialog that signUp opened, whatever the outcome.
        DialogHelper.dismissProgress();
        if (e == null) {
            homeActivity.goToMenu(homeActivity);
        } else {
            // Every sign-up error is reported as a password error, because signUp is only reached
            // after a failed login.
            DialogHelper.showToast(homeActivity, homeActivity.getString(R.string.password_error));
            final View dialogview = homeActivity.getLayoutInflater().inflate(R.layout.dialog_password, null);
            TypefaceHelper.typeface(dialogview);
            AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity, R.style.AlertStyle);
            builder.setView(dialogview);

            builder.setMessage(homeActivity.getString(R.string.password_info));
            builder.setTitle(homeActivity.getString(R.string.login_with_linkedin));
            final EditText passwordField = dialogview.findViewById(R.id.edt_password);
            // Only the password is asked for again. The e-mail stays fixed from the first attempt.
            builder.setPositiveButton(homeActivity.getString(R.string.ok), new PasswordRetryListener(this, passwordField));
            builder.setNegativeButton(homeActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }
}
