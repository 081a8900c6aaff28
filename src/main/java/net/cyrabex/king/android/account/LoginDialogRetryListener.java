/*
 * Dialog button listener that asks the login activity to retry the login when clicked; the dialog
 * and the button index are ignored.
 */
package net.cyrabex.king.android.account;

import android.content.DialogInterface;

final class LoginDialogRetryListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogRetryListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.retryLogin();
    }
}
