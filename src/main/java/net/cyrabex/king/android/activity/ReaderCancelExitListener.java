/*
 * Dialog button that leaves ReaderActivity. When a trade-cloud callback is registered in
 * ReaderHolder, it first reports a failed result, so the caller is never left waiting, and then
 * finishes the activity.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class ReaderCancelExitListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderCancelExitListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ReaderHolder.tradeCloudCallback != null) {
            // The application context is passed rather than the activity, because the activity is
            // about to finish.
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }
}
