package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class QrcodeBackClickListener implements View.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeBackClickListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Before the QR code is shown, back calls markResultReported and leaves at once. Once it is
        // shown, dialog 4 asks first.
        if (!this.activity.qrShown)
        {
        	AlipayQrcodeActivity.markResultReported(activity);
            this.activity.finish();
        }
        else
        {
            this.activity.showDialog(4);
        }
    }
}
