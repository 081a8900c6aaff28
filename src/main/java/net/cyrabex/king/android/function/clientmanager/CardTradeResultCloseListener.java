/*
 * Click handler that closes the card trade result screen by finishing the activity it was created
 * with; it holds no other state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class CardTradeResultCloseListener implements View.OnClickListener {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultCloseListener(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
