/*
 * Interprets a trade status reply for DealExceptionTradeActivity. It stores respCode and resperr
 * in the activity's result map, reads the first cached row's status, and posts UI state 3 for
 * status 3 or 4 for anything else. Whenever ReaderHolder.tradeCloudCallback is set, it also sends
 * the same outcome, true or false, through CallbackResultSender. A what of 1 without json_return
 * does nothing; any other what posts 4 and reports false.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

/**
 * 场景：处理异常单查询状态
 * 使用位置：DealExceptionTradeActivity
 */
final class DealExceptionStatusHandler extends Handler {
	
	final DealExceptionTradeActivity activity;
	 
	DealExceptionStatusHandler(DealExceptionTradeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Holds the cache key of the latest 0000 reply; as a field, it keeps that value between
	 * messages.
	 */
	private String cacheKey;
	
	Intent intent;
	
	@Override
	public final void handleMessage(Message msg) {
		final Bundle bundle = msg.getData();
		Logger.logWarn("msg.what=" + msg.what);
		intent = new Intent();
		switch (msg.what) {
		case 1:
			if (bundle != null && bundle.containsKey("json_return")) {
				String respCode = bundle.getString("respCode");
				String resperr = bundle.getString("resperr");
				// Creates the map when the activity has none yet, so the two puts below have a map
				// to write into.
				if (activity.result == null) {
					activity.result = new HashMap<String, Object>();
				}

				activity.result.put("respCode", respCode);
				activity.result.put("resperr", resperr);
				
				// A missing or non-0000 respCode posts UI state 4 and sends a false result.
				if (respCode != null && respCode.equals("0000")) {
					cacheKey = bundle.getString("json_cache_key");
					ArrayList<HashMap<String, Object>> rows = CacheManager.getInstance().getCachedList(cacheKey);
					// Only the first row is read; a null or empty list gives null data, which is
					// handled as a failure.
					HashMap<String, Object> data = rows == null || rows.isEmpty() ? null : rows.get(0);
					Logger.logWarn("get data==>" + data);
					if (data != null) {
						// Example: a status string of "3" parses to 3 and reports success; "2"
						// reports failure and posts 4.
						int status = Integer.parseInt((String)data.get("status"));
						// 状态 3 表示交易成功
						if (3 == status) {
							if (ReaderHolder.tradeCloudCallback != null) {
								CallbackResultSender.sendResult(activity.getApplicationContext(), true);
							}
							activity.uiHandler.sendEmptyMessage(3);
						} else {
							if (ReaderHolder.tradeCloudCallback != null) {
								CallbackResultSender.sendResult(activity.getApplicationContext(), false);
							}
							activity.uiHandler.sendEmptyMessage(4);
						}
					} else {
						if (ReaderHolder.tradeCloudCallback != null) {
							CallbackResultSender.sendResult(activity.getApplicationContext(), false);
						}
						activity.uiHandler.sendEmptyMessage(4);
					}
				} else {
					if (ReaderHolder.tradeCloudCallback != null) {
						CallbackResultSender.sendResult(activity.getApplicationContext(), false);
					}
					activity.uiHandler.sendEmptyMessage(4);
				}
			}
			break;
		// Here the UI message is posted before the callback result, the reverse of the order used
		// in case 1.
		default:
			activity.uiHandler.sendEmptyMessage(4);
			if (ReaderHolder.tradeCloudCallback != null) {
				CallbackResultSender.sendResult(activity.getApplicationContext(), false);
			}
			break;
		}
	}
}
