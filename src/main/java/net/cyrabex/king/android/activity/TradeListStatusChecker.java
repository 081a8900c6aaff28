package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.AppGlobals;

final class TradeListStatusChecker implements
		Runnable {

	final TradeListActivityV2 activity;

	@Override
	public final void run() {
        if (!activity.destroyed) {
            // Polls every 500 ms until the main screen's config has arrived. If it never arrives, the
            // loop never ends.
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException interruptedexception) {
                    interruptedexception.printStackTrace();
                }
            } while (!AppGlobals.isCardSwiped);
            // Message 6 is posted only if the printer flag is also set at that moment. Otherwise
            // nothing is sent.
            if (AppGlobals.isPrinterReady) {
                activity.handler.sendEmptyMessage(6);
            }
        }
    }

    TradeListStatusChecker(TradeListActivityV2 a) {
        super();
        activity = a;
    }

}
