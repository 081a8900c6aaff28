package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to search on the list activity.
 */
final class ListRefreshListener implements android.view.View.OnClickListener {
    final PreAuthorizationListActivity activity;

    ListRefreshListener(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationListActivity.search(activity);
    }
}
