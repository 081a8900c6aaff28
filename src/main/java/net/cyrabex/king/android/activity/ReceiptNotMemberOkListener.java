/*
 * Non-member OK button that logs NOTMEMBER_OK and then exits the receipt through exitReceipt.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReceiptNotMemberOkListener implements DialogInterface.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptNotMemberOkListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEvent(activity, "NOTMEMBER_OK");
        activity.exitReceipt();
    }
}
