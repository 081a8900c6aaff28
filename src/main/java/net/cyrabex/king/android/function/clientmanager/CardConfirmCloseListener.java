/*
 * Click handler that closes the card recharge confirm screen by finishing the activity it was
 * created with; it holds no other state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class CardConfirmCloseListener implements View.OnClickListener {
    final ClientRechargeCardConfirmActivity activity;

    CardConfirmCloseListener(ClientRechargeCardConfirmActivity clientRechargeCardConfirmActivity) {
        this.activity = clientRechargeCardConfirmActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
