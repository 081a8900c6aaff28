/*
 * Passes a freshly obtained Message to DealExceptionTradeActivity.queryTradeStatus for the
 * activity. Any exception from the query is only printed, so nothing reaches the UI from here.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

/**
 * 场景：查询异常单
 * 使用位置：DealExceptionTradeActivity
 */
final class DealExceptionQueryRunnable implements Runnable {
	
	final DealExceptionTradeActivity activity;
	 
	DealExceptionQueryRunnable(DealExceptionTradeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			final Message msg = Message.obtain();
			DealExceptionTradeActivity.queryTradeStatus(activity, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
