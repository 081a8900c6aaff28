/*
 * Non-member confirm button that logs NOTMEMBER_OK and exits the receipt. It acts exactly like
 * ReceiptNotMemberOkListener.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReceiptNotMemberConfirmListener implements DialogInterface.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptNotMemberConfirmListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEvent(activity, "NOTMEMBER_OK");
        activity.exitReceipt();
    }
}
