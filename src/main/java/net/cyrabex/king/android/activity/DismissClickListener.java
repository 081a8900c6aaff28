/*
 * Click handler that only finishes QuotaPreviewActivity, whichever view it is attached to.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
    final QuotaPreviewActivity activity;

    DismissClickListener(QuotaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
