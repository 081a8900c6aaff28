/*
 * Parses a trade summary reply with three optional parts inside data: a settle_date, a todaystat
 * object with per-key totals, and a tradelist table of head column names plus body rows. The
 * settle date is trimmed and returned, and the totals under the 000000 key come back as
 * tradeAmountSum and tradeCount. The table rows are cached in CacheManager under a millisecond
 * timestamp key returned as json_cache_key. respcd and resperr are copied out first; json_return
 * is 1 when parsing completes, and -1 for empty input or any exception.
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

/*
 * 交易列表json数据解析 
 */
public final class TradeSummaryParser extends ResponseCallback {

    public TradeSummaryParser(Handler handle) {
        super(handle);
    }

    @Override
    protected final Bundle parseJson(String jsonStr) {

        Bundle result = new Bundle();
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                String v_respCode = json.getString("respcd");
                String v_respErr = json.getString("resperr");
                result.putString("respCode", v_respCode);
                result.putString("resperr", v_respErr);


                // Codes other than "0000" skip all parsing but still give json_return 1, so the
                // receiver must read respCode.
                if (v_respCode != null && v_respCode.equals("0000")) {
                    // 成功获取响应数据
                    if (json.has("data")) {
                        String tmpJson = json.getString("data");
                        if (tmpJson != null && !tmpJson.equals("")) {
                            json = new JSONObject(tmpJson);

                            // Keeps only the text after the first hyphen: a value shaped A-B-C
                            // becomes B-C, and with no hyphen indexOf returns -1, so the whole
                            // string is kept.
                            if (json.has("settle_date")) {
                                Logger.logDebug("NewTradeListNetImpl: settle_date----> " + json.getString("settle_date").toString());
                                result.putString("settle_date", json.getString("settle_date").substring(json.getString
                                        ("settle_date").
                                        indexOf("-") + 1));
                            }

                            // todaystat is text parsed into its own object; an empty string skips
                            // the totals without error.
                            if (json.has("todaystat")) {
                                String todaystat = json.getString("todaystat");
                                if (todaystat != null && !todaystat.equals("")) {
                                    JSONObject json_todaystat = new JSONObject(todaystat);
                                    Logger.logDebug("NewTradeListNetImpl: todaystat----> " + json_todaystat.toString());
                                    if (json_todaystat.has("000000")) {
                                        JSONObject json_000000 = json_todaystat.getJSONObject("000000");
                                        // Both fields must be present, so the amount and count are
                                        // returned together or not at all.
                                        if (json_000000.has("txamtsum") && json_000000.has("txcnt")) {

                                            result.putString("tradeAmountSum", json_000000.getString("txamtsum"));
                                            result.putString("tradeCount", json_000000.getString("txcnt"));

                                        }
                                    }
                                }

                            }
                            // Each part is read on its own, so a reply may carry totals without a
                            // table, or the reverse.
                            if (json.has("tradelist")) {
                                String data_tradelist = json.getString("tradelist");
                                if (data_tradelist != null && !data_tradelist.equals("")) {
                                    JSONObject json_tradelist = new JSONObject(data_tradelist);
                                    String data_head = json_tradelist.getString("head");
                                    String data_body = json_tradelist.getString("body");
                                    JSONArray json_head = new JSONArray(data_head);
                                    JSONArray json_body = new JSONArray(data_body);

                                    ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,
                                            Object>>();

                                    for (int i = 0; i < json_body.length(); i++) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        JSONArray arrayJson = json_body.getJSONArray(i);

                                        // Example: head ["no","amt"] with row ["3","50"] gives
                                        // {no=3, amt=50}; head and each row are matched by index
                                        // only.
                                        for (int j = 0; j < arrayJson.length(); j++) {
                                            String key = json_head.optString(j);
                                            String value = arrayJson.optString(j);
                                            map.put(key, value);
                                        }

                                        dataList.add(map);
                                    }

                                    // An empty body adds no cache entry, leaving json_cache_key
                                    // absent.
                                    if (dataList.size() > 0) {
                                        Long Input_Time = System.currentTimeMillis();

                                        CacheManager.getInstance().put(String.valueOf(Input_Time), dataList);
                                        result.putString("json_cache_key", String.valueOf(Input_Time));
                                    }
                                }
                            }


                        }

                    }

                    result.putInt("json_return", 1);
                } else {
                    // 服务器响应错误
                    result.putInt("json_return", 1);
                }
            } catch (Exception e) {
                // A missing respcd, head or body ends here; keys already put before the failure,
                // such as respCode, stay in the Bundle alongside json_return -1.
                Logger.logException(e);
                e.printStackTrace();
                result.putInt("json_return", -1);
            }
        } else {
            result.putInt("json_return", -1);
            Logger.logInfo("jsonStr is null or jsonStr.length is 0");
        }

        return result;
    }
}
