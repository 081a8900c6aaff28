package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to access$4500 on the detail activity.
 */
final class DetailRetryListener implements android.view.View.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailRetryListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationDetailActivity.access$4500(activity);
    }
}
