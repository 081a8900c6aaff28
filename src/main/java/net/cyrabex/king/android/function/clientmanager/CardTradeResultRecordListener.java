/*
 * Opens the recharge record screen for the same customer, passed as the "data" extra, then asks
 * the application instance to finish the card recharge flow.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class CardTradeResultRecordListener implements View.OnClickListener {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultRecordListener(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ClientRechargeRecordActivity.class);
        intent.putExtra("data", this.activity.customer);
        this.activity.startActivity(intent);
        BaseApplication.instance.finishCardRechargeFlow();
    }
}
