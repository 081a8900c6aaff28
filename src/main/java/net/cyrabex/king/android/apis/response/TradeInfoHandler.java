/*
 * Converts a trade-info reply, whose table is split into a head array of column names and a body
 * array of rows, into a list of maps: one per row, keyed by column name. For code "0000" with
 * data.tradeinfo present and non-empty, a non-empty list is stored in CacheManager under the
 * current millisecond time, and the key is returned as "json_cache_key". The Bundle also carries
 * respCode, resperr and json_return.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TradeInfoHandler extends ResponseCallback {

    public TradeInfoHandler(Handler handler) {
        super(handler);
    }

    @Override
    protected final Bundle parseJson(String jsonStr) {

        Bundle result = new Bundle();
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
                        	// data and tradeinfo are read as text and parsed again, which lets
                        	// each arrive as a JSON-encoded string. With Android's org.json,
                        	// getString turns a nested object into its JSON text, so that form
                        	// works too.
                        	JSONObject dataObject = new JSONObject(dataString);
                        	if (dataObject.has("tradeinfo")) {
                        		String tradeString = dataObject.getString("tradeinfo");
                        		if (tradeString != null && !tradeString.equals("")) {
                            		JSONObject tradeObject = new JSONObject(tradeString);
	                            	String head = tradeObject.getString("head");
	                            	String body = tradeObject.getString("body");
	                                JSONArray heads = new JSONArray(head);
	                                JSONArray bodys = new JSONArray(body);
	                                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	                                // Cells are matched to columns by position: with head
	                                // ["amt","time"] and a row ["5","12:00"], the map is {amt=5,
	                                // time=12:00}. A row shorter than head lacks the trailing
	                                // keys, and every cell becomes a string through optString.
	                                for (int i = 0; i < bodys.length(); i++) {
	                                	HashMap<String, Object> comMap = new HashMap<String, Object>();
	                                	JSONArray objects = bodys.getJSONArray(i);
	                                	for (int j = 0; j < objects.length(); j++) {
	                                		String key = heads.optString(j);
	                                		String val = objects.optString(j);
	                                		comMap.put(key, val);
	                                	}
	                                	list.add(comMap);
	                                }
	                                // use cache
	                                if (list.size() > 0) {
	                                	// Reached only when body had rows. With no rows, the
	                                	// Bundle has no json_cache_key even though json_return is
	                                	// 1.
	                                	Long timestamp = System.currentTimeMillis();                                	
	                                	CacheManager.getInstance().put(String.valueOf(timestamp), list);
	                                	result.putString("json_cache_key", String.valueOf(timestamp));	                                	
	                                }	                                
                        		}
                        	}
                        }
                    }
                }
                result.putInt("json_return", 1);
            } catch (Exception e) {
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
