/*
 * Closes TrsAccountsTrsShowCardActivity by calling finish() on it whenever the view this listener
 * is attached to is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TrsShowCardCloseListener implements View.OnClickListener {
    final TrsAccountsTrsShowCardActivity activity;

    TrsShowCardCloseListener(final TrsAccountsTrsShowCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
