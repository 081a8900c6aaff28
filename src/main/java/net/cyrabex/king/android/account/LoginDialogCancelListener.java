/*
 * Dialog button listener that holds the login activity, but its click handler is empty, so a click
 * runs no code here.
 */
package net.cyrabex.king.android.account;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogCancelListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
