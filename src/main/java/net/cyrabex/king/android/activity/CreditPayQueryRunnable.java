/*
 * Sends the credit-card trade request at most once per cardModeE gate and stores the parsed
 * response on the processing page. It then records the outcome in the shared transaction result
 * and posts message 2 (failure or unknown) or 3 (success) to the page's handler.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.CreditRequest;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 发送信用卡交易请求并返回处理结果
 * 
 * 
 */
final class CreditPayQueryRunnable implements Runnable {

	/** 用户点击的activity */
	final CreditPayProcessActivity activity;

	CreditPayQueryRunnable(final CreditPayProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 保证交易请求只被发送一次
		synchronized (CreditPayProcessActivity.LOCK) {
			// cardModeE acts as a one-shot gate under LOCK: only a run that finds it at 1 goes on,
			// and setting it to 2 inside the lock makes every later or concurrent run return.
			if (BaseApplication.cardModeE != 1) {
				return;
			}
			BaseApplication.cardModeE = 2;
		}

		try {
			final Message msg = Message.obtain();
			// Only payType 9 sends a request; any other type leaves responseData as it was, and a
			// null responseData makes the timeout lookup throw into the catch.
			switch (activity.payType) {
				case 9: // 信用卡
					if (BaseApplication.tradeInfo != null) {
						final String amount = BaseApplication.tradeInfo.getTxamt();
						// The log masks the card to its first six and last four digits, so
						// "1234567890123456" becomes "123456***3456"; a number shorter than six
						// characters throws into the catch.
						String incardcd = BaseApplication.tradeInfo.getIncardcd();
						// 屏蔽卡号中间位
						incardcd = incardcd.substring(0, 6)
								+ "***"
								+ incardcd.substring(incardcd.length() - 4,
										incardcd.length());
						final String urlAndParamsTag = "SEND_CREDIT_API?amount=" + amount
								+ "&incardcd=" + incardcd;
						// 记录信用卡交易所用接口和参数
						activity.sendLog(activity.buildLogMessage(urlAndParamsTag));
					}

					// 发送信用卡交易请求
					final CreditRequest creditRequest = new CreditRequest(
							activity);
					// 获取服务器返回信息
					activity.responseData = creditRequest.parseCreditResponse();
					break;
				default:
					break;
			}

			// 如果网络超时
			if ((Boolean) activity.responseData.get("timeout")) {
				// 交易失败，返回超时错误码
				BaseApplication.transactionResult.setResult(2);
				// 结果未知，结果页查询交易结果
				activity.needSearchResult = true;
				// Timeout sets result 2 and raises needSearchResult so the result page queries the
				// trade; error sets result 1 and success result 0.
				msg.what = 2;
				activity.handler.sendMessage(msg);
			} else if ((Boolean) activity.responseData.get("error")) {
				// 交易失败，返回失败错误码
				BaseApplication.transactionResult.setResult(1);
				String respCode;
				if (activity.responseData.get("respCode") != null) {
					respCode = (String) activity.responseData.get("respCode");
				} else {
					respCode = null;
				}
				// A missing respCode is concatenated as the text "null", giving
				// "CREDIT_API_FAILED?respcd=null".
				final String urlAndParamsTag = "CREDIT_API_FAILED?respcd=" + respCode;
				// 记录失败的返回码
				activity.sendLog(activity.buildLogMessage(urlAndParamsTag));
				msg.what = 2;
				activity.handler.sendMessage(msg);
			} else {
				// 交易成功，返回成功错误码
				BaseApplication.transactionResult.setResult(0);
				msg.what = 3;
				activity.handler.sendMessage(msg);
			}
		} catch (final Exception e) {
			// Any exception, including a missing timeout or error entry, ends the run here and the
			// handler is told the trade failed.
			e.printStackTrace();
			// This leaves responseData non-null whenever the run ends through the catch.
			if (activity.responseData == null) {
				activity.responseData = new HashMap<String, Object>();
			}
			// A fresh message is used because msg may already have been sent before the exception.
			final Message failMsg = Message.obtain();
			failMsg.what = 2;
			activity.handler.sendMessage(failMsg);
		}
	}
}
