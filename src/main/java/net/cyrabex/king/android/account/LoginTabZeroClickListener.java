/*
 * Click handler that selects login mode 0: it stores the mode on the login activity and then asks
 * the activity to switch its display to that mode.
 */
package net.cyrabex.king.android.account;

import android.view.View;

final class LoginTabZeroClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginTabZeroClickListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.loginMode = 0;
        activity.switchLoginMode(0);
    }
}
