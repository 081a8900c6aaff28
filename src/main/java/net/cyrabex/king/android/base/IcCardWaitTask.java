/*
 * Background task that polls ReaderHolder every 500 ms until the trade-finished flag is set. It
 * then continues according to the trade type, either sending a result to the reader or writing
 * data to the IC card through QposCallbackHandler.
 */
package net.cyrabex.king.android.base;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

/**
 * 等待读卡器流程结束后继续处理.
 *
 */
final class IcCardWaitTask implements Runnable {
	final QposCallbackHandler owner;
	
	IcCardWaitTask(QposCallbackHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Logger.logInfoTag("IC_TEST", "listener: sleeping............");
		// Both flags are cleared first, so another thread must set them after this point; setting
		// waitCancelled ends the task with no further steps.
		ReaderHolder.tradeFinished = false;
		ReaderHolder.waitCancelled = false;
		while (!ReaderHolder.tradeFinished) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (ReaderHolder.waitCancelled)
				return;		
		}
		
		Logger.logInfoTag("IC_TEST", "listener: sleep end............");
		//流程处理
		switch (BaseApplication.tradeInfo.getType()) {
			case 1:
				AnalyticsHelper.onEvent(owner.context, "IC_TRADE_WRITE_SCRIPT");
				break;
			case 8:
			case 9:
			case 13:
				QposCallbackHandler.sendOnlineResult();
				// falls through
			case 5:
				ReaderHolder.reader.sendOnlineProcessResult("8A023030");
				return;
			case 6:
			case 10:
			case 11:
			case 12:
			case 14:
				break;
			default:
				return;
		}
		QposCallbackHandler.writeDataToICCard(owner);
	}
}
