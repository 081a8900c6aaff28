/*
 * Click listener that closes its TeachUsersActivity by calling finish, regardless of which view
 * was clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TeachUsersCloseClickListener implements View.OnClickListener {

    final TeachUsersActivity activity;

    TeachUsersCloseClickListener(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.finish();

    }

}
