/*
 * Turns a settlement-detail reply into a Bundle. The status fields are always copied, and for code
 * "0000" with non-empty data, Gson maps the data text onto one QingsuanDetailBean. The bean is
 * nested as a one-element list under "qingsuan" in a single map, inside a one-element list cached
 * in CacheManager. The Bundle returns its key as "json_cache_key".
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.beans.QingsuanDetailBean;
import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class SettlementDetailHandler extends ResponseCallback {

    public SettlementDetailHandler(Handler handler) {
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
                        	// Gson fills only the bean fields whose names match JSON keys: extra
                        	// keys are ignored and missing ones keep their defaults, while
                        	// malformed JSON throws into the catch.
                        	QingsuanDetailBean bean = new Gson().fromJson(dataString, QingsuanDetailBean.class);
                        	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		                    ArrayList<QingsuanDetailBean> dataList = new ArrayList<QingsuanDetailBean>();
		                    dataMap = new HashMap<String, Object>();
	                		dataList.add(bean);
	                		dataMap.put("qingsuan", dataList);
	                		list.add(dataMap);
	                		Logger.logWarn("impl===> qinsuanBean :" + bean);
	                		Long timestamp = System.currentTimeMillis();
	                		CacheManager.getInstance().put(String.valueOf(timestamp), list);
	                		result.putString("json_cache_key",
	                				String.valueOf(timestamp));
	                    }
                    }
                }
                // Reached for every parsed reply, including non-"0000" codes and "0000" without
                // data, so json_return 1 alone does not mean a cache key is present.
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
