package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Passes the click to access$5100 on the detail activity.
 */
final class DetailConfirmListener implements android.view.View.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailConfirmListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationDetailActivity.access$5100(activity);
    }
}
