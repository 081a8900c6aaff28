/*
 * Opens TrsAccountBankListActivity, the screen BankListItemClickListener is built for, from the
 * payment history screen, passing no extras and leaving this screen open.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class TrsPayHistoryBankListListener implements View.OnClickListener {
    final TrsPayHistoryActivity activity;

    TrsPayHistoryBankListListener(final TrsPayHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity,
                TrsAccountBankListActivity.class);
        activity.startActivity(intent);
    }
}
