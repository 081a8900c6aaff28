/*
 * Confirms cancelling a shown QR payment. It marks the result reported and copies the syssn from
 * the precreate reply into tradeInfo with busicd 800101. It then opens
 * AlipayRepealCollectionProcessActivity and closes the QR screen.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class QrcodeCancelConfirmListener implements DialogInterface.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeCancelConfirmListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	AlipayQrcodeActivity.markResultReported(activity);
    	AnalyticsHelper.onEvent(activity, "CLICK_ALLIPAY_QR_CANCEL");
        // callbackData is the map stored by QrcodeFetchTask. If it is null, or tradeInfo has been
        // cleared, this step or the setSyssn call throws before the repeal screen starts.
        String syssn = (String) this.activity.callbackData.get("syssn");
        Logger.logWarn("syssn:" + syssn);
        BaseApplication.tradeInfo.setSyssn(syssn);
        BaseApplication.tradeInfo.setBusicd("800101");
        Intent intent = new Intent(this.activity, AlipayRepealCollectionProcessActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
