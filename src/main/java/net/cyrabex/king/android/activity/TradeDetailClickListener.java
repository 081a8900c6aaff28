package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * Resend button; passes the activity to TradeDetailActivity.resendReceipt.
 */
final class TradeDetailClickListener implements View.OnClickListener {

    final TradeDetailActivity activity;

    TradeDetailClickListener(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        TradeDetailActivity.resendReceipt(activity);

    }

}
