/*
 * Click listener that ends its TeachUsersActivity by calling finish, whatever view triggered it.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TeachUsersFinishClickListener implements View.OnClickListener {

    final TeachUsersActivity activity;

    TeachUsersFinishClickListener(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.finish();

    }

}
