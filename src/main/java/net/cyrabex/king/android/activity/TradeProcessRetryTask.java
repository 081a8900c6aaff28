/*
 * Retry request that reports to a TradeProcessActivity it holds directly, with the same outcomes
 * as PbocRetryTask: a timeout marks the result unknown, sets result 2 and posts message 4, while
 * success posts message 6.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.RetryRequest;

final class TradeProcessRetryTask extends RetryRequest {
    final TradeProcessActivity activity;

    TradeProcessRetryTask(final TradeProcessActivity activity, final Context context, final int retryTimes, final int transactionType) {
        super(context, retryTimes, transactionType);
        this.activity = activity;
    }

    @Override
    public final void onTimeout() {
        activity.unknownResult = true;
        BaseApplication.transactionResult.setResult(2);
        activity.handler
                .sendEmptyMessage(4);
    }

    @Override
    public final void onSuccess() {
        activity.handler
                .sendEmptyMessage(6);
    }

}
