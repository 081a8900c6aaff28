/*
 * Closes QuotaPreviewActivity and opens QuotaDetailActivity in its place; finish() only schedules
 * the close, so the startActivity call after it still takes effect.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class DetailClickListener implements android.view.View.OnClickListener {
    final QuotaPreviewActivity activity;

    DetailClickListener(QuotaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
        Intent intent = new Intent(this.activity, QuotaDetailActivity.class);
        this.activity.startActivity(intent);
    }
}
