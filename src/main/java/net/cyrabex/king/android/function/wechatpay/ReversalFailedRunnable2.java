/*
 * Handles a failed reversal in the same way: after a warning log, it finishes the
 * ReversalRequestRunnable's activity and then all activities except the main one.
 */
package net.cyrabex.king.android.function.wechatpay;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

/**
 * 冲正失败处理类
 */
final class ReversalFailedRunnable2 implements Runnable {
    ReversalFailedRunnable2(net.cyrabex.king.android.function.wechatpay.ReversalRequestRunnable scanactivity) {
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
