/*
 * Forwards every click, from any view it is attached to, to the activity's showSendReceiptDialog.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * Resend button; opens the activity's send-receipt dialog.
 */
final class TradeDetailClickListener implements View.OnClickListener {

    final TradeDetailActivity activity;

    TradeDetailClickListener(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.showSendReceiptDialog();

    }

}
