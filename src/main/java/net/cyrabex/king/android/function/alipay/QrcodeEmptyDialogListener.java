/*
 * Dialog button handler that does nothing, so a click only dismisses the dialog and leaves the QR
 * activity as it is.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;

final class QrcodeEmptyDialogListener implements DialogInterface.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeEmptyDialogListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
