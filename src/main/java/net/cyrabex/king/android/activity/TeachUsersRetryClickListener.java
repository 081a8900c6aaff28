package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * Retry button; the retry itself is done by TeachUsersActivity.startTestLogin.
 */
final class TeachUsersRetryClickListener implements View.OnClickListener {

    final TeachUsersActivity activity;

    TeachUsersRetryClickListener(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        TeachUsersActivity.startTestLogin(activity);

    }

}
