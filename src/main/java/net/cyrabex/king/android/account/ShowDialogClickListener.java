/*
 * Click handler that asks the login activity to show its managed dialog with id 5; the clicked
 * view is not used.
 */
package net.cyrabex.king.android.account;

import android.view.View;

final class ShowDialogClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    ShowDialogClickListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(5);
    }
}
