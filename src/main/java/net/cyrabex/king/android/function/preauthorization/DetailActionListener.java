/*
 * Click handler that keeps the detail activity it was built with and, for any click, hands control
 * to that activity's static startCompleteInput.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to startCompleteInput on the detail activity.
 */
final class DetailActionListener implements android.view.View.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailActionListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationDetailActivity.startCompleteInput(activity);
    }
}
