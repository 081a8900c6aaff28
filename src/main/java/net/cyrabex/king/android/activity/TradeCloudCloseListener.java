/*
 * Dialog button handler that reports a failed result to any waiting trade-cloud callback, through
 * the application context, before it finishes ReaderActivity, whichever button was pressed.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class TradeCloudCloseListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    TradeCloudCloseListener(ReaderActivity readeractivity) {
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
