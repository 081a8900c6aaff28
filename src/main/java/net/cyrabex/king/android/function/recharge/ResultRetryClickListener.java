/*
 * Click handler for the retry button on the result screen. It restarts the status lookup by
 * calling RechargeResultActivity.startSearch with this activity.
 */
package net.cyrabex.king.android.function.recharge;

import android.view.View;

final class ResultRetryClickListener implements View.OnClickListener {

    final RechargeResultActivity activity;

    ResultRetryClickListener(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        RechargeResultActivity.startSearch(activity);
    }

}
