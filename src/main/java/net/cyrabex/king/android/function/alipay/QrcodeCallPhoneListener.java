/*
 * Dialog button handler that opens the dialer on the R.string.qf_phone number. It then closes the
 * non-main activities and sets the shared tradeInfo to null.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class QrcodeCallPhoneListener implements DialogInterface.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeCallPhoneListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Uri uri;
        Intent intent;
        
        uri = Uri.parse("tel:" + activity.getString(R.string.qf_phone));
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        intent = new Intent("android.intent.action.DIAL", uri);
        activity.startActivity(intent);
        BaseApplication.instance.finishNonMainActivities();
        BaseApplication.tradeInfo = null;
    }
}
