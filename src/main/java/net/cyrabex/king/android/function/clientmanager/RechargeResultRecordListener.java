/*
 * Opens the recharge record screen for the same customer, passed as the "data" extra, then asks
 * the application instance to finish the recharge flow.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class RechargeResultRecordListener implements View.OnClickListener {
    final ClientRechargeResultActivity activity;

    RechargeResultRecordListener(ClientRechargeResultActivity clientRechargeResultActivity) {
        this.activity = clientRechargeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ClientRechargeRecordActivity.class);
        intent.putExtra("data", this.activity.customerInfo);
        this.activity.startActivity(intent);
        BaseApplication.instance.finishRechargeFlow();
    }
}
