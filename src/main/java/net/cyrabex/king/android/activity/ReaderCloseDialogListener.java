/*
 * Dialog button that closes ReaderActivity and, when ReaderHolder holds a trade-cloud callback,
 * first sends a false result through CallbackResultSender. It behaves the same as
 * ReaderCancelExitListener.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

/***************************************************************************************************
 * dialog监听器
 */
final class ReaderCloseDialogListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderCloseDialogListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no callback registered nothing is reported, and the screen simply finishes.
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }
}
