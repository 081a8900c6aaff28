/*
 * Click handler that keeps the list activity it was built with and, for any click, hands control
 * to that activity's static loadMore.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to loadMore on the list activity.
 */
final class ListActionListener implements android.view.View.OnClickListener {
    final PreAuthorizationListActivity activity;

    ListActionListener(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationListActivity.loadMore(activity);
    }
}
