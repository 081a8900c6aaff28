/*
 * Handles the button on the timeout dialog of AlipayRepealCollectionResultActivity. It opens the
 * dialer with the service number from string resources, then closes non-main activities and clears
 * the current trade.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class CallServiceClickListener
    implements android.content.DialogInterface.OnClickListener
{

    CallServiceClickListener(AlipayRepealCollectionResultActivity alipayrepealcollectionresultactivity)
    {
        activity = alipayrepealcollectionresultactivity;
    }

    /**
     * ACTION_DIAL only fills the number into the dialer, so the user still places the call. The
     * dialer is started before finishNonMainActivities and before tradeInfo is cleared.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Uri uri = Uri.parse((new StringBuilder("tel:")).append(activity.getString(R.string.qf_phone)).toString());
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        activity.startActivity(intent);
        BaseApplication.instance.finishNonMainActivities();
        BaseApplication.tradeInfo = null;
    }

    final AlipayRepealCollectionResultActivity activity;
}
