/*
 * Finishes the owning handler's activity whenever the dialog is dismissed, whether by its button
 * or any other way, so the scan screen closes with it.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

final class FinishOnDismissListener implements android.content.DialogInterface.OnDismissListener {
    final ScanResultHandler owner;
    FinishOnDismissListener(ScanResultHandler scanresulthandler) {
        owner = scanresulthandler;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        owner.activity.finish();
    }
}
