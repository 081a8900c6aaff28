/*
 * Click handler for the result screen that asks BaseApplication to finish all non-main activities,
 * where the close button finishes only this one.
 */
package net.cyrabex.king.android.function.recharge;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class ResultDismissClickListener implements View.OnClickListener {

    final RechargeResultActivity activity;

    ResultDismissClickListener(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        BaseApplication.instance.finishNonMainActivities();
    }

}
