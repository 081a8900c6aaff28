/*
 * Confirm button of the cash recharge prompt. It logs an analytics event, then starts the cash
 * recharge through the activity's static method if a network is available, or shows dialog 1 if
 * not.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Context;
import android.content.DialogInterface;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class RechargeCashConfirmListener implements DialogInterface.OnClickListener {
    final ClientRechargeActivity activity;

    RechargeCashConfirmListener(ClientRechargeActivity clientRechargeActivity) {
        this.activity = clientRechargeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The event is logged before the network check, so it is recorded even when no request
        // follows.
        AnalyticsHelper.onEvent(this.activity, "MEMBER_PREPAID_CASH_PROMPTBOX_CONFIRM");
        if (!CommonUtils.isNetworkAvailable((Context) this.activity)) {
            this.activity.showDialog(1);
        } else {
            ClientRechargeActivity.startCashRecharge(this.activity);
        }
    }
}
