/*
 * Dialog button handler that opens the phone dialer with the number from the qf_phone string
 * resource filled in. It then asks BaseApplication to finish the non-main activities and clears
 * the shared trade info.
 */
package net.cyrabex.king.android.function.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class DialPhoneClickListener implements DialogInterface.OnClickListener {

    final RechargeResultActivity activity;

    DialPhoneClickListener(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri u = Uri.parse("tel:"
                + activity.getString(R.string.qf_phone));
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        Intent i = new Intent(Intent.ACTION_DIAL, u);
        activity.startActivity(i);
        BaseApplication.instance.finishNonMainActivities();
        // The stored trade is cleared after the dialer launch is requested.
        BaseApplication.tradeInfo = null;
    }

}
