/*
 * Confirm button of the card recharge screen. When a network is available, it opens the trade
 * process screen once, passing along the customer, the amount, the memo and the fixed method code
 * "3".
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class CardRechargeSubmitListener implements View.OnClickListener {
    final String amount;
    final ClientRechargeCardConfirmActivity activity;
    final String memo;

    CardRechargeSubmitListener(ClientRechargeCardConfirmActivity clientRechargeCardConfirmActivity, String str, String str2) {
        this.activity = clientRechargeCardConfirmActivity;
        this.amount = str;
        this.memo = str2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // With no network, dialog 1 is shown and nothing else changes, so a later click can still
        // submit.
        if (!CommonUtils.isNetworkAvailable((Context) this.activity)) {
            this.activity.showDialog(1);
        } else if (!this.activity.submitting) {
            this.activity.submitting = true;
            AnalyticsHelper.onEvent(this.activity, "CLICK_MEMBER_PREPAID_CONSUMPTION_CONFIRM");
            // tradeStatus is set to 1 before the process screen starts. The start runnable only
            // moves a trade forward when it finds it in state 1.
            BaseApplication.tradeStatus = 1;
            Intent intent = new Intent(this.activity, ClientRechargeCardTradeProcessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", this.activity.customer);
            bundle.putString("amount", this.amount);
            bundle.putString("method", "3");
            bundle.putString("memo", this.memo);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }
}
