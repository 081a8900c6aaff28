package net.cyrabex.king.android.function.tradecloud.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TradeResult;

/**
 * Outcome of a card trade taken for another app, kept in BaseApplication.tradeResult and handed to
 * the trade-cloud screen that waits for it (ReaderHolder.tradeCloudCallback): that screen closes
 * with the result, so the calling app gets it. A success keeps what OrderResultSetter already
 * recorded. The result goes back once; later calls only record.
 */
public final class CallbackResultSender {

	public static void sendResult(Context context, boolean success) {
		if (BaseApplication.tradeResult == null) {
			BaseApplication.tradeResult = new TradeResult();
		}
		BaseApplication.tradeResult.setResult(success ? TradeResult.RESULT_SUCCESS : TradeResult.RESULT_FAILED);
		Activity caller = ReaderHolder.tradeCloudCallback;
		if (caller != null) {
			ReaderHolder.tradeCloudCallback = null;
			Intent data = new Intent();
			data.putExtra("result", BaseApplication.tradeResult.getResult());
			data.putExtra("orderno", BaseApplication.tradeResult.getArg());
			data.putExtra("syssn", BaseApplication.tradeResult.getSystemsn());
			caller.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			caller.finish();
		}
	}
}
