/*
 * Polls the result page's statusCode every 200 ms until it leaves -1, then posts that code as the
 * message what to the page's handler.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

/**
 * 等待交易结果查询完成后通知界面
 * 
 * 
 */
final class CreditPayResultWaitRunnable implements Runnable {

	/** 用户点击的activity */
	final CreditPayResultActivity activity;

	CreditPayResultWaitRunnable(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// An interrupt only prints the stack trace, and the loop keeps polling.
		while (activity.statusCode == -1) { // 状态码未改变
			try {
				// 休息200毫秒
				Thread.sleep(200);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 状态码由子线程CreditPayResultQueryRunnable更改
		Message msg2 = Message.obtain();
		msg2.what = activity.statusCode;
		activity.handler.sendMessage(msg2);
	}
}
