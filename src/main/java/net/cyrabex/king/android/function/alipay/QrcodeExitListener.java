/*
 * Dialog button handler that finishes the QR activity without marking a result, logging or
 * touching the trade first.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;

final class QrcodeExitListener implements DialogInterface.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeExitListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
