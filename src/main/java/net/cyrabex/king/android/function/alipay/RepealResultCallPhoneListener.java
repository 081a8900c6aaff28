/*
 * Opens the dialer on the R.string.qf_phone number from the repeal result screen. It then closes
 * the non-main activities and sets the shared tradeInfo to null.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class RepealResultCallPhoneListener implements DialogInterface.OnClickListener
{
    final AlipayRepealResultActivity activity;
    
    RepealResultCallPhoneListener(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Uri uri;
        Intent intent;
        
        uri = Uri.parse("tel:" + activity.getString(R.string.qf_phone));
        // ACTION_DIAL only shows the number in the dialer; placing the call is left to the user.
        intent = new Intent("android.intent.action.DIAL", uri);
        activity.startActivity(intent);
        BaseApplication.instance.finishNonMainActivities();
        BaseApplication.tradeInfo = null;
    }
}
