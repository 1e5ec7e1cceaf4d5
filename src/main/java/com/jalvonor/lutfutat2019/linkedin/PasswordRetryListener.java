/*
 * Handles OK on the retry dialog built by SignUpHandler. It calls HomeActivity.logIn again with
 * the newly typed password and the e-mail and profile fields the handler kept, which restarts the
 * login-then-sign-up sequence.
 */
package com.jalvonor.lutfutat2019.linkedin;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordRetryListener implements DialogInterface.OnClickListener {
    final SignUpHandler handler;
    final EditText passwordField;

    PasswordRetryListener(SignUpHandler handler, EditText passwordField) {
        this.handler = handler;
        this.passwordField = passwordField;
    }

    public void onClick(DialogInterface dialog, int id) {
        handler.homeActivity.logIn(handler.email, passwordField.getText().toString(),
                handler.firstName, handler.lastName, handler.position, handler.pictureUrl);
    }
}
