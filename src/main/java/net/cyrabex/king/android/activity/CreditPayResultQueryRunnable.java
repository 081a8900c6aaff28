/*
 * Queries the outcome of the current trade using its clisn, syssn and txdtm values and stores the
 * parsed response on the result page. It then sets the page's statusCode, which
 * CreditPayResultWaitRunnable polls until it leaves -1.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.apis.payserver.TradeInfoQuery;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 查询交易结果
 * 
 * 
 */
final class CreditPayResultQueryRunnable implements Runnable {

	/** 用户点击的activity */
	final CreditPayResultActivity activity;

	CreditPayResultQueryRunnable(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// BaseApplication.tradeInfo must be set before this runs.
		final TradeInfoQuery request = new TradeInfoQuery(activity,
				BaseApplication.tradeInfo.getClisn(), BaseApplication.tradeInfo
						.getSyssn(), BaseApplication.tradeInfo.getTxdtm());
		// Mapping: timeout gives 2; error with respCode "1136" gives 4, any other error 2; success
		// with retcd "0000" gives 3, empty retcd 2, any other retcd 4.
		activity.response = request.parseResponse();

		// 判断是否超时
		if (!(Boolean) activity.response.get("timeout")) {
			// 判断是否失败
			if ((Boolean) activity.response.get("error")) {
				if (((String) activity.response.get("respCode")).equals("1136")) {
					activity.statusCode = 4;
				} else {
					activity.statusCode = 2; // 失败
				}
			} else { // 接口返回成功
				// 获取交易状态码
				final String codeType = (String) activity.response.get("retcd");

				if (codeType.equals("0000")) { // 支付成功
					activity.statusCode = 3; // 成功
				} else if (codeType.equals("")) { // 未返回状态码
					activity.statusCode = 2; // 失败
				} else { // 返回其它状态码
					activity.statusCode = 4;
				}
			}
		} else { // 超时
			activity.statusCode = 2; // 失败
		}
	}
}
