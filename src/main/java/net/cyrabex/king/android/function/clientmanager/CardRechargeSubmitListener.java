package net.cyrabex.king.android.function.clientmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.base.GlobalData;
import net.cyrabex.king.android.util.CommonUtil;
import net.cyrabex.king.android.util.StatUtil;

/**
 * Submit button on the card confirmation screen. It hands the client data, amount and memo to the
 * card trade-process screen.
 */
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
        if (!CommonUtil.isNetworkAvailable((Context) this.activity)) {
            this.activity.showDialog(1);
        } else if (!this.activity.submitting) {
            this.activity.submitting = true;
            StatUtil.onEvent(this.activity, "CLICK_MEMBER_PREPAID_CONSUMPTION_CONFIRM");
            // Status 1 is set before the process screen starts, because the card start task only
            // advances a trade that is still in status 1.
            GlobalData.tradeStatus = 1;
            Intent intent = new Intent(this.activity, ClientRechargeCardTradeProcessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", this.activity.clientData);
            bundle.putString("amount", this.amount);
            bundle.putString("method", "3");
            bundle.putString("memo", this.memo);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            this.activity.submitting = false;
        }
    }
}
