package net.cyrabex.king.android.function.clientmanager;

import net.cyrabex.king.android.base.GlobalData;
import net.cyrabex.king.android.util.LogUtil;

/**
 * The check of GlobalData.tradeStatus and its move from 1 to 2 happen under
 * ClientRechargeProcessActivity.lock as one step.
 */
final class RechargeStartRunnable implements Runnable {
    final ClientRechargeProcessActivity activity;

    RechargeStartRunnable(ClientRechargeProcessActivity clientRechargeProcessActivity) {
        this.activity = clientRechargeProcessActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only a trade still in state 1 is moved to state 2 and reported; otherwise nothing happens
        synchronized (ClientRechargeProcessActivity.lock) {
            LogUtil.debug("start");
            if (GlobalData.tradeStatus != 1) {
                LogUtil.debug("return");
                return;
            }
            GlobalData.tradeStatus = 2;
            LogUtil.debug("end");
        }
        // Message 2 is sent only after the lock is released.
        this.activity.handler.sendEmptyMessage(2);
    }
}
