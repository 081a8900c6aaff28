/*
 * Reports a failed result to any waiting trade-cloud callback through the application context, and
 * then finishes ReaderActivity; the button index is not used.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class TradeCloudExitListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    TradeCloudExitListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }
}
