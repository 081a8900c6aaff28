/*
 * Dialog button handler that reports a failed result to any waiting trade-cloud callback through
 * the application context, then finishes ReaderActivity whether or not a callback was set.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class TradeCloudFinishListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    TradeCloudFinishListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (ReaderHolder.tradeCloudCallback != null) {
            if (ReaderHolder.tradeCloudCallback != null) {
                CallbackResultSender.sendResult(activity.getApplicationContext(), false);
            }
        }
        activity.finish();
    }
}
