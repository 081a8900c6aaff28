/*
 * Runs on the activity's handler after a successful reversal: it logs a warning, finishes the scan
 * activity, then asks the application to finish its trade activities.
 */
package net.cyrabex.king.android.function.wechatpay;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

final class ReversalSuccessRunnable implements Runnable {
    final ReversalRequestRunnable owner;

    ReversalSuccessRunnable(ReversalRequestRunnable s) {
        owner = s;
    }

    @Override
    public final void run()
    {
        Logger.logWarn("\u51B2\u6B63\u6210\u529F");
        owner.activity.finish();
        BaseApplication.instance.finishTradeActivities();
    }
}
