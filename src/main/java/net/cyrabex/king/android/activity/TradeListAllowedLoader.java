package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class TradeListAllowedLoader
    implements Runnable {

	final TradeListActivityV2 activity;

	@Override
	public final void run() {
        // If the activity is already destroyed when this starts, nothing runs.
        if (!activity.destroyed) {
            // Polls every 500 ms and sleeps at least once even when the login is already done.
            // This blocks the calling thread, so it must not run on the main thread.
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
            } while (BaseApplication.loginRequired);
            if (activity.destroyed) {
                return;
            }
            Logger.logWarn("onResume() :2 ");
            AnalyticsHelper.onEvent(activity.getApplicationContext(), "AFTER_TRADE_TRADELIST_LOADING");
            // The pending-refresh flag is cleared before the load starts.
            BaseApplication.refreshPending = false;
			
			activity.refreshTradeList(false);
        }
    }

    TradeListAllowedLoader(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}
