/*
 * Handler that turns a reply message into RechargeResultActivity.status. It reads respCode from
 * the message data. On "0000" it also reads the single cached record stored under json_cache_key
 * in CacheManager and copies that record's fields into activity.result. Status becomes 3 when
 * retcd is "0000" and cancel is "0". It becomes 4 for another non-empty retcd or for respCode
 * "2300". Any other outcome gives 2.
 */
package net.cyrabex.king.android.function.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

final class ResultStatusHandler extends Handler {

    final RechargeResultActivity activity;

    ResultStatusHandler(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
        case 1:
            // A what-1 message with no "json_return" in its data leaves status unchanged, and
            // every other what sets 2.
            if (b != null && b.containsKey("json_return")) {
                String respCode = b.getString("respCode");
                if (respCode != null && respCode.equals("0000")) {
                    try {
                        String key = b.getString("json_cache_key");
                        CacheManager manager = CacheManager.getInstance();
                        ArrayList<HashMap<String, Object>> cacheList = manager
                                .getList(key);
                        // Only a list of exactly one record is used; a null list, an empty list or
                        // several records give status 2.
                        if (cacheList != null && cacheList.size() == 1) {
                            HashMap<String, Object> temp = cacheList.get(0);
                            String retcd = (String) temp.get("respcd");
                            String cancel = (String) temp.get("cancel");
                            String resperr = (String) temp.get("resperr");

                            Logger.logWarn("resperr:" + resperr);

                            activity.result = new HashMap<String, Object>();
                            activity.result.put("respCode", respCode);
                            activity.result.put("retcd", retcd);
                            activity.result.put("resperr", resperr);
                            activity.result.put("cancel", cancel);

                            Logger.logWarn("respCode:" + respCode);
                            Logger.logWarn("retcd:" + retcd);
                            Logger.logWarn("cancel:" + cancel);

                            // For example, retcd "0000" with cancel "0" gives 3, retcd "0000" with
                            // cancel "1" gives 4, and "9999" gives 4. An empty retcd gives 2. A
                            // null retcd, or a null cancel with retcd "0000", throws here, and the
                            // catch sets 2.
                            if (retcd.equals("0000")
                                    && cancel.equals("0")) {
                                activity.status = 3;
                            } else if (!retcd.equals("")) {
                                activity.status = 4;
                            } else {
                                activity.status = 2;
                            }
                        } else {
                            activity.status = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.status = 2;
                    }
                } else if (respCode != null) {
                    // Without a "0000" reply, only respCode "2300" maps to status 4, and any other
                    // code gives 2.
                    if (respCode.equals("2300")) {
                        activity.status = 4;
                    } else {
                        activity.status = 2;
                    }
                } else {
                    activity.status = 2;
                }
            }
            break;
        default:
            activity.status = 2;
        }
    }

}
