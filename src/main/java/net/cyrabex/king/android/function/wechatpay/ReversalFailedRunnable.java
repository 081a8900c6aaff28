/*
 * Runnable for a failed reversal: it logs a warning, finishes the activity held by the given
 * ReversalRequestRunnable, then has the application finish every non-main activity.
 */
package net.cyrabex.king.android.function.wechatpay;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

/**
 * 冲正失败处理类
 */
final class ReversalFailedRunnable implements Runnable {
    ReversalFailedRunnable(net.cyrabex.king.android.function.wechatpay.ReversalRequestRunnable scanactivity) {
        scanActivity = scanactivity;
    }

    @Override
    public final void run() {
        Logger.logWarn("冲正失败");
        scanActivity.activity.finish();
        BaseApplication.instance.finishNonMainActivities();
    }

    final net.cyrabex.king.android.function.wechatpay.ReversalRequestRunnable scanActivity;
}
