/*
 * Non-member dialog button that logs an event, leaves the receipt screen, and opens
 * ClientAddActivity prefilled with the contact.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.function.clientmanager.ClientAddActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class ReceiptNotMemberAddListener implements DialogInterface.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptNotMemberAddListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEvent(activity, "NOTMEMBER_ADD");

        activity.exitReceipt();

        Intent intent = new Intent(activity, ClientAddActivity.class);
        // The contact is passed as "contactString", and "backToTradeList" set to true tells
        // ClientAddActivity where to return.
        intent.putExtra("contactString", activity.contact);
        intent.putExtra("backToTradeList", true);
        activity.startActivity(intent);
    }
}
