/*
 * Click handler that closes the recharge record screen by finishing the activity it was created
 * with; it holds no other state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class RechargeRecordCloseListener implements View.OnClickListener {
    final ClientRechargeRecordActivity activity;

    RechargeRecordCloseListener(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
