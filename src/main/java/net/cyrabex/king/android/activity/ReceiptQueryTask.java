/*
 * Retrying receipt query started by ReceiptHandler for message 2. Both outcomes post 4 back to the
 * activity's uiHandler.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;

import net.cyrabex.king.android.base.RetryRequest;

final class ReceiptQueryTask extends RetryRequest {

    private final net.cyrabex.king.android.activity.ReceiptHandler parent;

    ReceiptQueryTask(net.cyrabex.king.android.activity.ReceiptHandler parent, Context context, int timeout, int type) {
        super(context, timeout, type);
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        // Success and timeout both post message 4 to uiHandler. Only timeout calls
        // markSent first.
        parent.activity.uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onTimeout() {
        ReceiptActivity.markSent(parent.activity);
        // ReceiptHandler maps 4 to setTradeResult(activity, false), so a timeout ends as a failure
        // after being marked sent.
        parent.activity.uiHandler.sendEmptyMessage(4);
    }
}
