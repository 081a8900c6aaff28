/*
 * Retry request started by PbocStopHandler when a trade is not approved; it reports to the
 * TradeProcessActivity reached through pbocStop.outer.activity.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.RetryRequest;

final class PbocRetryTask extends RetryRequest {
    final PbocStopHandler pbocStop;

    PbocRetryTask(final PbocStopHandler pbocStop, final Context context, final int retryTimes, final int transactionType) {
        super(context, retryTimes, transactionType);
        this.pbocStop = pbocStop;
    }

    /**
     * A timeout marks the outcome unknown, sets result 2 and posts message 4; success only posts
     * message 6.
     */
    @Override
    public final void onTimeout() {
        pbocStop.outer.activity.unknownResult = true;
        BaseApplication.transactionResult.setResult(2);
        pbocStop.outer.activity.handler
                .sendEmptyMessage(4);
    }

    @Override
    public final void onSuccess() {
        pbocStop.outer.activity.handler
                .sendEmptyMessage(6);
    }

}
