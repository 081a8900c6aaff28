/*
 * Member-dialog OK button that logs the MEMBER_OK analytics event and leaves the receipt screen.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReceiptMemberOkListener implements DialogInterface.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptMemberOkListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEvent(activity, "MEMBER_OK");
        activity.exitReceipt();
    }
}
