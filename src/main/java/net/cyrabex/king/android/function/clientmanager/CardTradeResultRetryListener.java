/*
 * Retry button on the card trade result screen. Each click runs the activity's static searchResult
 * on that activity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class CardTradeResultRetryListener implements View.OnClickListener {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultRetryListener(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClientRechargeCardTradeResultActivity.searchResult(this.activity);
    }
}
