/*
 * Submits the transfer entry form through TrsAccountsTrsActivity's static submit method, skipping
 * any tap that CommonUtils.isRapidRepeat flags as a repeat.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.CommonUtils;

final class TrsTrsSubmitClickListener implements View.OnClickListener {
    final TrsAccountsTrsActivity activity;

    TrsTrsSubmitClickListener(final TrsAccountsTrsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CommonUtils.isRapidRepeat()) {
            return;
        }
        TrsAccountsTrsActivity.submit(activity);
    }
}
