/*
 * Dialog button listener that only dismisses its dialog; on the 1146/1147 path in
 * ScanResultHandler, that dismissal then fires FinishOnDismissListener, which finishes the
 * activity.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

final class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final ScanResultHandler owner;
    DismissDialogClickListener(ScanResultHandler scanresulthandler) {
        owner = scanresulthandler;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
