/*
 * Parses a settlement-list reply. After respcd and resperr are copied, a "0000" reply whose data
 * holds a records array becomes one QingsuanInfoBean per record, in array order. The beans are put
 * under "orderList" in a single map, wrapped in a one-element list that CacheManager stores under
 * the current millisecond time, and that key is returned as "json_cache_key". The ResponseCallback
 * base class calls parseJson with the raw reply text and passes the Bundle on.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.beans.QingsuanInfoBean;
import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettlementListHandler extends ResponseCallback {

    public SettlementListHandler(Handler handler) {
        super(handler);
    }

    @Override
    protected final Bundle parseJson(String jsonStr) {

        Bundle result = new Bundle();
  		HashMap<String, Object> dataMap = null;
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                String status = object.getString("respcd");
                String respErr = object.getString("resperr");
                result.putString("respCode", status);
                result.putString("resperr", respErr);
                if (status != null && status.equals("0000")) {
                    if (object.has("data")) {
                    	String dataString = object.getString("data");
                    	if (dataString == null || dataString.equals("")) {
                    		
                        } else {
                            JSONObject dataObject = new JSONObject(dataString);
	                		// Without records no cache entry is made, yet json_return is still 1.
	                		// An empty records array, by contrast, still caches a list holding an
	                		// empty orderList.
	                		if (dataObject.has("records")) {
		                    	JSONArray recordArray = dataObject.getJSONArray("records");
		                    	ArrayList<QingsuanInfoBean> orderList = new ArrayList<QingsuanInfoBean>();
		                    	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		                    	dataMap = new HashMap<String, Object>();
		                    
		                    	// Any failing record aborts the whole list, because the exception
		                    	// skips the caching below, so a reply yields either all records or
		                    	// none.
		                    	for (int j = 0; j < recordArray.length(); j++) {
									QingsuanInfoBean qInfo = new QingsuanInfoBean();
		                    	    JSONObject order = recordArray.getJSONObject(j);
		                    	    // basic data
		                    	    String st = order.getString("status");
		                    	    String payam = order.getString("payamt");
		                    	    String expectdate = order.getString("expectdate");
		                    	    // Optional fields start as null and stay null when absent, so
		                    	    // the bean setters receive null rather than an empty string.
		                    	    String bizNum = null;
		                    	    String payDate = null;
		                    	    String paytim = null;
		                    	    String accountTimeId = null;
		                    	    String periodStart = null;
		                    	    String periodEnd = null;
		                    	    if (order.has("biznum")) {
		                    	    	bizNum = order.getString("biznum");
		                    	    }
		                    	    
		                    	    // paydate, paytime and the period id, start and end are read
		                    	    // from period, not from the record itself. For example, a
		                    	    // period of {"id":"7"} gives accountTimeId "7" and null
		                    	    // paydate, paytime, start and end.
		                    	    JSONObject periodObject = order.getJSONObject("period");
		                    	    if(periodObject.has("paydate"))
		                    	    {
		                    	    	payDate = periodObject.getString("paydate");
		                    	    }
		                    	    if(periodObject.has("paytime"))
		                    	    {
		                    	    	paytim = periodObject.getString("paytime");
		                    	    }
		                    	    if(periodObject.has("id"))
		                    	    {
		                    	    	accountTimeId = periodObject.getString("id");
		                    	    }
		                    	    if(periodObject.has("start"))
		                    	    {
		                    	    	periodStart = periodObject.getString("start");
		                    	    }
		                    	    if(periodObject.has("end"))
		                    	    {
		                    	    	periodEnd = periodObject.getString("end");
		                    	    }
		                    	    qInfo.setStatus(st);
		                    	    qInfo.setBiznum(bizNum);
		                    	    qInfo.setPayamt(payam);
		                    	    qInfo.setPaydate(payDate);
		                    	    qInfo.setPaytime(paytim);
		                    	    qInfo.setAccountTimeId(accountTimeId);
		                    	    qInfo.setExpectdate(expectdate);
		                    	    qInfo.setPeriodStart(periodStart);
		                    	    qInfo.setPeriodEnd(periodEnd);
		                    	    orderList.add(qInfo);
		                    	}
		                    	dataMap.put("orderList", orderList);
		                    	list.add(dataMap);
		                    	Long timestamp = System.currentTimeMillis();
		                    	CacheManager.getInstance().put(
		                    			String.valueOf(timestamp), list);
		                    	result.putString("json_cache_key",
		                    			String.valueOf(timestamp));
		                    }
                    	}
                    }
                }
                // Set for any reply that parsed, whatever respcd says, so callers read respCode to
                // tell success from a server-side error.
                result.putInt("json_return", 1);
            } catch (Exception e) {
					e.printStackTrace();
					Logger.logException(e);
					result.putInt("json_return", -1);
            }
        } else {
        	result.putInt("json_return", -1);
            Logger.logInfo("jsonStr is null or jsonStr.length is 0");
        }
        return result;
    }
}
