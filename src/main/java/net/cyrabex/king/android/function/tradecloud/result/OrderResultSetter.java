package net.cyrabex.king.android.function.tradecloud.result;

import android.content.Context;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeResult;

/**
 * Records a paid order (order payment for another app) in BaseApplication.tradeResult: result
 * success, the order number as its arg and the server's trade number as its systemsn; then sends
 * it back to the app that asked for the payment (CallbackResultSender).
 */
public final class OrderResultSetter {

	public static void setOrderResult(Context context, String orderId, String syssn) {
		if (BaseApplication.tradeResult == null) {
			BaseApplication.tradeResult = new TradeResult();
		}
		BaseApplication.tradeResult.setResult(TradeResult.RESULT_SUCCESS);
		BaseApplication.tradeResult.setArg(orderId);
		BaseApplication.tradeResult.setSystemsn(syssn);
		CallbackResultSender.sendResult(context, true);
	}
}
