/*
 * Handles the dialog button that calls the support number. It logs an analytics event and opens
 * the dialer with the number from resources. It then closes activities according to the trade
 * state held in BaseApplication, and finally clears the shared trade info.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeResult;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class DialPhoneListener implements DialogInterface.OnClickListener {
    final UnkonwResultActivity activity;

    DialPhoneListener(UnkonwResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEvent(this.activity, "TRADEINFO_400_CLICK");
        Uri uri = Uri.parse("tel:" + this.activity.getString(R.string.qf_phone));
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        this.activity.startActivity(intent);

        // With isCacheFlagA set, a TradeResult is created if none exists and is marked with result
        // 2 before the payment result screens are closed.
        if (BaseApplication.isCacheFlagA) {
            if (BaseApplication.tradeResult == null) {
                BaseApplication.tradeResult = new TradeResult();
            }
            BaseApplication.tradeResult.setResult(2);
            BaseApplication.instance.finishPaymentResultActivities();
        } else {
            // Otherwise tradeType 14 closes the payment result screens, a member-swipe trade
            // closes the sign result screens, and anything else closes every non-main activity.
            if (this.activity.tradeType == 14) {
                BaseApplication.instance.finishPaymentResultActivities();
            } else if ((BaseApplication.tradeInfo != null) && (BaseApplication.tradeInfo.isMemberSwip())) {
                BaseApplication.instance.finishSignResultActivities();
            } else {
                BaseApplication.instance.finishNonMainActivities();
            }
        }

        // Cleared on every path, after the branches above have read it.
        BaseApplication.tradeInfo = null;
    }
}
