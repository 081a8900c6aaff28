/*
 * Handles a trade query reply. It copies respCode and resperr into the activity's queryResult and
 * reads the status of the first cached record. It sets pendingState to 3 when that status is 3 and
 * to 4 otherwise. Whenever ReaderHolder.tradeCloudCallback is set, the outcome is also reported
 * through CallbackResultSender as true or false.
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

final class TradeResultHandler extends Handler {

    /**
     * Holds the cache key read from the latest 0000 reply; it is overwritten on each such message.
     */
    private String cacheKey;

    Intent intent;

    final UnkonwResultActivity activity;

    TradeResultHandler(UnkonwResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        Logger.logWarn("msg.what=" + msg.what);
        this.intent = new Intent();
        switch (msg.what) {
            case 1:
                // A message 1 without json_return returns at once, assigning no state and sending
                // no callback.
                if ((data != null) && (data.containsKey("json_return"))) {
                    String respCode = data.getString("respCode");
                    String resperr = data.getString("resperr");

                    this.activity.queryResult.put("respCode", respCode);
                    this.activity.queryResult.put("resperr", resperr);
                    // A missing or non-0000 code is reported as failure and sets state 4 before
                    // any cache lookup takes place.
                    if ((respCode == null) || (!respCode.equals("0000"))) {
                        if (ReaderHolder.tradeCloudCallback != null) {
                            CallbackResultSender.sendResult(this.activity.getApplicationContext(), false);
                        }
                        this.activity.pendingState = 4;
                        return;
                    }

                    this.cacheKey = data.getString("json_cache_key");
                    ArrayList<HashMap<String, Object>> items = CacheManager.getInstance().getCachedList(cacheKey);

                    HashMap<String, Object> object = items.get(0);
                    Logger.logWarn("get data==>" + object);
                    if (object != null) {
                        int mStatus = Integer.parseInt((String) object.get("status"));
                        Logger.logWarn("mStatus==>" + mStatus);
                        // Example: a status of "3" gives state 3 and a true callback, while "2" or
                        // "5" gives state 4 and a false callback.
                        if (3 == mStatus) {
                            Logger.logWarn("TRADE_SUCCESS");
                            this.activity.pendingState = 3;
                            Logger.logDebug("if(GlobalVar.setResultActivity==null) : " + (ReaderHolder.tradeCloudCallback == null));
                            if (ReaderHolder.tradeCloudCallback != null) {
                                // The success and status-failure callbacks pass the activity
                                // itself as context; the other failure paths pass its application
                                // context.
                                CallbackResultSender.sendResult(this.activity, true);
                            }
                        } else {
                            Logger.logWarn("TRADE_FAIL");
                            if (ReaderHolder.tradeCloudCallback != null) {
                                CallbackResultSender.sendResult(this.activity, false);
                            }
                            this.activity.pendingState = 4;
                        }
                    } else {
                        if (ReaderHolder.tradeCloudCallback != null) {
                            CallbackResultSender.sendResult(this.activity.getApplicationContext(), false);
                        }
                        this.activity.pendingState = 4;
                    }

                    return;
                }

                return;
        }

        // Reached only for message codes other than 1, since every case 1 path returns before this
        // point.
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(this.activity.getApplicationContext(), false);
        }
        this.activity.pendingState = 4;
    }
}
