/*
 * Dialog button listener that holds the login activity; its click handler is empty, so pressing
 * the button runs no code here.
 */
package net.cyrabex.king.android.account;

import android.content.DialogInterface;

final class LoginDialogNeutralListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogNeutralListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
