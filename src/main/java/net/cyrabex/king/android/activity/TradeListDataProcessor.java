/*
 * Turns a cached trade-list response into records on the activity, then reports once through the
 * activity's handler. It reads the list named by the bundle's json_cache_key from CacheManager and
 * adds each row. It then stores the totals and settle date in BaseApplication, merges pending data
 * and dates into the activity and resets check states before sending the message.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

final class TradeListDataProcessor
    implements Runnable {

	final TradeListActivityV2 activity;
	final Bundle bundle;
	final int type;

	@Override
	public final void run() {
        Message message = new Message();
        // Type 1 is submitted by TradeListRequestCallback and sends code 1; type 2 is submitted by
        // TradeListLoadMoreCallback and sends code 4.
        if (type == 1)
        {
        	message.what = 1;
        } 
        else if (type == 2)
        {
        	message.what = 4;
        }
        try {
        	String json_cache_key = bundle.getString("json_cache_key");
        	ArrayList data = CacheManager.getInstance().getList(json_cache_key);
        	if (data != null && data.size() > 0) {
        		
        		for (int index = 0; index < data.size(); ++index) {
        		    // A row the activity rejects stops processing: code 2 is sent, the cached list
        		    // is cleared, and the result message is never sent.
        		    if (!activity.addTradeRecord((HashMap)data.get(index))) {
        	            activity.handler.sendEmptyMessage(2);
        	            data.clear();
        	            return;
        	        }
        		}
        		        		
	            
        		//get sum amount  
	            BaseApplication.amountMax =  (String)bundle.get("tradeAmountSum");
	            BaseApplication.amountMin =  (String)bundle.get("tradeCount");
	            if(bundle.getString("settle_date") != null){
					BaseApplication.tradePreToAccountTime = bundle.getString("settle_date");
					Logger.logWarn("BaseApplication.tradePreToAccountTime:"
							+ BaseApplication.tradePreToAccountTime);
				}
	            Logger.logWarn((new StringBuilder("dealTradeListData()-----size:")).append(data.size()).toString());
	            
				// A page of fewer than 10 rows tags the message "end"; for example, 7 rows give
				// obj "end", while 10 rows leave obj null.
				if (data.size() < 10) {
					message.obj = "end";
				} else if(data.size() == 0) {
					message.obj = "0";
				}
				
				activity.mergePendingData();
				activity.mergePendingDates();
				activity.initCheckStates();
				
				activity.pendingData.clear();
				data.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendMessage(message);
    }

    TradeListDataProcessor(TradeListActivityV2 a, int i, Bundle bundle1) {
        super();
        activity = a;
        type = i;
        bundle = bundle1;
    }
}
