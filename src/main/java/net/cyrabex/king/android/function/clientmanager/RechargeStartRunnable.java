package net.cyrabex.king.android.function.clientmanager;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

/**
 * The check of BaseApplication.tradeStatus and its move from 1 to 2 happen under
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
            Logger.logDebug("start");
            if (BaseApplication.tradeStatus != 1) {
                Logger.logDebug("return");
                return;
            }
            BaseApplication.tradeStatus = 2;
            Logger.logDebug("end");
        }
        // Message 2 is sent only after the lock is released.
        this.activity.handler.sendEmptyMessage(2);
    }
}
