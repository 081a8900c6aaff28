package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Retry button on the recharge result screen. It delegates to the activity's static startSearch method.
 */
final class RechargeResultRetryListener implements View.OnClickListener {
    final ClientRechargeResultActivity activity;

    RechargeResultRetryListener(ClientRechargeResultActivity clientRechargeResultActivity) {
        this.activity = clientRechargeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClientRechargeResultActivity.startSearch(this.activity);
    }
}
