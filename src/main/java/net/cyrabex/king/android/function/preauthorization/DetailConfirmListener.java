/*
 * Click handler that keeps the detail activity it was built with and, for any click, hands control
 * to that activity's static checkDateAndStartRepeal.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to checkDateAndStartRepeal on the detail activity.
 */
final class DetailConfirmListener implements android.view.View.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailConfirmListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationDetailActivity.checkDateAndStartRepeal(activity);
    }
}
