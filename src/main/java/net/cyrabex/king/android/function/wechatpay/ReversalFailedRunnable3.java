/*
 * Failed-reversal runnable: it logs, closes the activity reachable through the given
 * ReversalRequestRunnable, and finishes the remaining non-main activities.
 */
package net.cyrabex.king.android.function.wechatpay;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

/**
 * 冲正失败处理类
 */
final class ReversalFailedRunnable3 implements Runnable {
    ReversalFailedRunnable3(ReversalRequestRunnable scanactivity) {
        scanActivity = scanactivity;
    }

    @Override
    public final void run() {
        Logger.logWarn("冲正失败");
        scanActivity.activity.finish();
        BaseApplication.instance.finishNonMainActivities();
    }

    final ReversalRequestRunnable scanActivity;
}
