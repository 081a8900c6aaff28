/*
 * Starts a card swipe from the input-method screen once three gates pass, each returning early on
 * failure: a rapid repeat tap, a user code of "1" (logged, dialog 4), and a non-null cached array
 * with no bonded device (dialog 3).
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.CommonUtils;

final class InputMethodSwipeClickListener implements View.OnClickListener {
    final TrsAccountSelectInputMethodActivity activity;

    InputMethodSwipeClickListener(final TrsAccountSelectInputMethodActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CommonUtils.isRapidRepeat()) {
            return;
        }

        if ((BaseApplication.instance.userInfo.getUserCode() != null)
                && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
            AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
            activity.showDialog(4);

            return;
        }

        // A null cachedArray skips the bonded-device test entirely, so the swipe goes ahead.
        if ((BaseApplication.cachedArray != null)
                && !DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
            activity.showDialog(3);

            return;
        }

        Intent intent = new Intent(activity, ReaderActivity.class);
        intent.putExtra("text", activity.getResources().getString(
                net.cyrabex.king.android.R.string.please_swipe_debit_receive_card));

        activity.startActivityForResult(intent, 1);

        // The shared tradeInfo is replaced with a type 7 trade only after the reader launch call,
        // and never when a gate rejects the tap.
        BaseApplication.tradeInfo = null;
        BaseApplication.tradeInfo = new TradeInfo();
        BaseApplication.tradeInfo
                .setType(7);
    }
}
