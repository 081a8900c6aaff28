/*
 * Finishes the QR activity when a dialog is cancelled, such as by the back key or an outside
 * touch, rather than by a button.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;

final class QrcodeCancelListener implements DialogInterface.OnCancelListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeCancelListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.activity.finish();
    }
}
