/*
 * Closes the transfer confirmation screen by calling finish() on the TrsAccountsConfirmActivity it
 * holds whenever its view is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TrsConfirmCloseClickListener implements View.OnClickListener {
    final TrsAccountsConfirmActivity activity;

    TrsConfirmCloseClickListener(final TrsAccountsConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
