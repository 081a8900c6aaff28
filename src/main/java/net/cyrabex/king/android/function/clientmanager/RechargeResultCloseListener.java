/*
 * Click handler that closes the recharge result screen by finishing the activity it was created
 * with; it holds no other state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class RechargeResultCloseListener implements View.OnClickListener {
    final ClientRechargeResultActivity activity;

    RechargeResultCloseListener(ClientRechargeResultActivity clientRechargeResultActivity) {
        this.activity = clientRechargeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
