/*
 * Closes the transfer result screen by calling finish() on the TrsResultActivity it holds whenever
 * its view is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TrsResultCloseListener implements View.OnClickListener {
    final TrsResultActivity activity;

    TrsResultCloseListener(final TrsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
