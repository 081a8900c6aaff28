/*
 * Submits the show-card form through the activity's static submit method, skipping any tap that
 * CommonUtils.isRapidRepeat flags as a repeat.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.CommonUtils;

final class TrsShowCardSubmitListener implements View.OnClickListener {
    final TrsAccountsTrsShowCardActivity activity;

    TrsShowCardSubmitListener(final TrsAccountsTrsShowCardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CommonUtils.isRapidRepeat()) {
            return;
        }
       TrsAccountsTrsShowCardActivity.submit(activity);
    }
}
