package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to refresh on the list activity.
 */
final class ListSearchListener implements android.view.View.OnClickListener {
    final PreAuthorizationListActivity activity;

    ListSearchListener(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationListActivity.refresh(activity);
    }
}
