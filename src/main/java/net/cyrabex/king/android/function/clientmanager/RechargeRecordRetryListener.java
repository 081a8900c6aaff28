package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Retry button on the record screen. It delegates to the activity's static loadMore method.
 */
final class RechargeRecordRetryListener implements View.OnClickListener {
    final ClientRechargeRecordActivity activity;

    RechargeRecordRetryListener(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClientRechargeRecordActivity.loadMore(this.activity);
    }
}
