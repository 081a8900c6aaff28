package net.cyrabex.king.android.function.tradecloud.result;

import android.content.Context;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeResult;

/**
 * Outcome of a card trade taken for another app, kept in BaseApplication.tradeResult for the
 * caller. A success keeps what OrderResultSetter already recorded.
 */
public final class CallbackResultSender {

	public static void sendResult(Context context, boolean success) {
		if (BaseApplication.tradeResult == null) {
			BaseApplication.tradeResult = new TradeResult();
		}
		BaseApplication.tradeResult.setResult(success ? TradeResult.RESULT_SUCCESS : TradeResult.RESULT_FAILED);
	}
}
