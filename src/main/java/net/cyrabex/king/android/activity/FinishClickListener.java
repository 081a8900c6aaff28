/*
 * Closes QuotaPreviewActivity on any click of the view it is set on.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
    final QuotaPreviewActivity activity;

    FinishClickListener(QuotaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
