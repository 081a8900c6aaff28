/*
 * Click handler that keeps the detail activity it was built with and, for any click, hands control
 * to that activity's static checkNetworkAndStartTrade.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to checkNetworkAndStartTrade on the detail activity.
 */
final class DetailRetryListener implements android.view.View.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailRetryListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationDetailActivity.checkNetworkAndStartTrade(activity);
    }
}
