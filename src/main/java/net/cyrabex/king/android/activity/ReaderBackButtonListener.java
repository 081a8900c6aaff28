/*
 * Back button handler for ReaderActivity: it closes the screen at once when firstBegin is set, and
 * otherwise asks first through dialog 8.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ReaderBackButtonListener implements View.OnClickListener {

    private final ReaderActivity activity;

    ReaderBackButtonListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.firstBegin) {
            activity.finish();
        } else {
            activity.showDialog(8);
        }
    }
}
