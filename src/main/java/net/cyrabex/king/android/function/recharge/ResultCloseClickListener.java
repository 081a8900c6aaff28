/*
 * Click handler for the result screen that finishes only RechargeResultActivity itself and leaves
 * the other activities open.
 */
package net.cyrabex.king.android.function.recharge;

import android.view.View;

final class ResultCloseClickListener implements View.OnClickListener {

    final RechargeResultActivity activity;

    ResultCloseClickListener(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
