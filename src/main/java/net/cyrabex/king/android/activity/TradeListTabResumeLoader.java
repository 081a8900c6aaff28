/*
 * Waits in 500 ms steps while BaseApplication.loginRequired is set, then sends code 5 to the
 * activity's handler. Only on the first load does it then log analytics, clear refreshPending and
 * call refreshTradeList with false.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

/**
 * Runs when the trade list tab resumes. It waits for the login before doing anything.
 */
final class TradeListTabResumeLoader implements
		Runnable {

	final TradeListActivityV2 activity;

	@Override
	public final void run() {
        if (!activity.destroyed) {
            // The loop sleeps at least once even if login is already done, and it blocks its
            // thread for the whole wait.
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
            } while (BaseApplication.loginRequired);
            
            activity.handler.sendEmptyMessage(5);
            
            if (activity.firstLoad) {
                Logger.logWarn("onResume() :1 ");
                AnalyticsHelper.onEvent(activity.getApplicationContext(), "TAB_TRADELIST_LOADING");
                BaseApplication.refreshPending = false;
                
                // firstLoad is cleared before the refresh, so later runs only send code 5.
                activity.firstLoad = false;
                activity.refreshTradeList(false);
            }
        }
    }

    TradeListTabResumeLoader(TradeListActivityV2 a) {
        super();
        activity = a;
    }

	

}
