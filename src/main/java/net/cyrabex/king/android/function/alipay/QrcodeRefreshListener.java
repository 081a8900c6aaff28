/*
 * Click handler that restarts status polling on the QR activity through startStatusPolling, with
 * no checks of its own.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class QrcodeRefreshListener implements View.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeRefreshListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        this.activity.startStatusPolling();
    }
}
