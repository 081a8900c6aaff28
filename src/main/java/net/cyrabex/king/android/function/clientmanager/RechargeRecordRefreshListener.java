package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Refresh button on the record screen. It delegates to the activity's static reload method.
 */
final class RechargeRecordRefreshListener implements View.OnClickListener {
    final ClientRechargeRecordActivity activity;

    RechargeRecordRefreshListener(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClientRechargeRecordActivity.reload(this.activity);
    }
}
