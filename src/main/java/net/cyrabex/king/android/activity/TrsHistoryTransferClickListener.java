/*
 * Opens TrsAccountsTrsActivity from the history screen with no extras, so unlike
 * InputMethodNextClickListener no "bank" value reaches the transfer screen.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class TrsHistoryTransferClickListener implements View.OnClickListener {
    final TrsAccountsHistoryActivity_NOUSE activity;

    TrsHistoryTransferClickListener(final TrsAccountsHistoryActivity_NOUSE activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity,
                TrsAccountsTrsActivity.class);
        activity.startActivity(intent);
    }
}
