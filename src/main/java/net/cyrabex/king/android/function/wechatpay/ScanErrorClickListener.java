/*
 * Button listener for the scan error dialog; any click finishes the activity reached through the
 * held ScanPayRunnable, closing the scan screen.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

final class ScanErrorClickListener implements android.content.DialogInterface.OnClickListener {
    final ScanErrorDialogRunnable owner;
    ScanErrorClickListener(ScanErrorDialogRunnable s) {
        owner = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        owner.holder.activity.finish();
    }
}
