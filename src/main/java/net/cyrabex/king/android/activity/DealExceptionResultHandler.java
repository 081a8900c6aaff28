/*
 * Turns an abnormal-trade query reply into a UI state for DealExceptionTradeActivity. For message
 * what 1 with json_return and respCode 0000, it reads the single cached row and copies cardcd into
 * cardCode and four codes into the activity's result map. It then posts 3, 4 or 2 to uiHandler, or
 * starts a trade status query when retcd is 1101. A what of 1 without json_return posts nothing,
 * and any other what posts 2.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;

/**
 * 场景：处理异常单查询结果
 * 使用位置：DealExceptionTradeActivity
 */
final class DealExceptionResultHandler extends Handler {
	
	final DealExceptionTradeActivity activity;
	 
	DealExceptionResultHandler(DealExceptionTradeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1:
			if (bundle != null && bundle.containsKey("json_return")) {
				String respCode = bundle.getString("respCode");

				if (respCode != null && respCode.equals("0000")) {

					String cacheKey = null;
					try {
						cacheKey = bundle.getString("json_cache_key");
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> data = CacheManager.getInstance().getCachedList(cacheKey);
						// Exactly one cached row is required; a null list, an empty list or
						// several rows all post 2.
						if (data != null && data.size() == 1) {
							HashMap<String, Object> map = data.get(0);
							String retcd = (String) map.get("respcd");
							String cancel = (String) map.get("cancel");
							String resperr = (String)map.get("resperr");
							activity.cardCode = (String) map.get("cardcd");

							activity.result.put("respCode", respCode);
							activity.result.put("retcd", retcd);
							activity.result.put("resperr", resperr);
							activity.result.put("cancel", cancel);

							// Example: retcd 0000 with cancel 0 posts 3. Retcd 0000 with cancel 1
							// goes to the else branch, and because retcd is non-empty and not
							// 1101, it posts 4.
							if (retcd.equals("0000")
									&& !cancel.equals("1")) {
								activity.uiHandler.sendEmptyMessage(3);
							} else {
								// An empty retcd posts 2; 1101 posts nothing here and hands off to
								// startTradeStatusQuery, which reverses the trade.
								if (!retcd.equals(""))
								{
									if(retcd.equals("1101")){
										DealExceptionTradeActivity.startTradeStatusQuery(activity);
									}else{
										activity.uiHandler.sendEmptyMessage(4);
									}
								} else {
									activity.uiHandler.sendEmptyMessage(2);
								}
							}
						} else {
							activity.uiHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						activity.uiHandler.sendEmptyMessage(2);
					}
				} else {

					if (respCode != null) {
						if (respCode.equals("2300")) {
							activity.uiHandler.sendEmptyMessage(4);
						} else {
							activity.uiHandler.sendEmptyMessage(2);
						}
					} else {
						activity.uiHandler.sendEmptyMessage(2);
					}
				}
			}
			break;
		default:
			activity.uiHandler.sendEmptyMessage(2);
			break;
		}
	}
}
