/*
 * Closes the TrsAccountsHistoryActivity_NOUSE it holds by calling finish() whenever its view is
 * clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TrsHistoryCloseClickListener implements View.OnClickListener {
    final TrsAccountsHistoryActivity_NOUSE activity;

    TrsHistoryCloseClickListener(final TrsAccountsHistoryActivity_NOUSE activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
