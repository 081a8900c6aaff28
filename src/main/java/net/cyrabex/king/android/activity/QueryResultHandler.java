/*
 * Turns the reply to a trade status query into the activity's next state. For a 0000 reply it
 * reads the single cached record, copies its codes into queryResult, stores the merchant name on
 * the shared trade info and sets pendingState. StatusPollRunnable waits while pendingState is -1,
 * so any path that assigns nothing keeps that thread waiting. Here 3 is written when the record
 * shows code 0000 and an accepted cancel flag. 4 is written for other record codes or respCode
 * 2300. 2 is written when the reply cannot be read or its record code is empty.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CacheManager;

final class QueryResultHandler extends Handler {

    final UnkonwResultActivity activity;

    QueryResultHandler(UnkonwResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle paramJson;
        String respCode;
        String cache_key;
        ArrayList<HashMap<String, Object>> data;
        HashMap<String, Object> hashMap;
        String respcd;
        String cancel;
        String mchntnm;
        String restperr;

        paramJson = msg.getData();
        switch (msg.what) {

            case 1:
                // Without the json_return key nothing is assigned, so pendingState keeps whatever
                // value it had.
                if ((paramJson != null) && (paramJson.containsKey("json_return"))) {
                    respCode = paramJson.getString("respCode");
                    // Only a 0000 response code leads to reading the cached record; other codes
                    // are mapped further down without it.
                    if ((respCode != null) && (respCode.equals("0000"))) {
                        try {
                            cache_key = paramJson.getString("json_cache_key");
                            // The record is looked up in CacheManager by the key stored in the
                            // bundle; anything other than exactly one row leads to state 2.
                            data = CacheManager.getInstance().getCachedList(cache_key);
                            if ((data != null) && (data.size() == 1)) {
                                hashMap = data.get(0);
                                respcd = (String) hashMap.get("respcd");
                                cancel = (String) hashMap.get("cancel");
                                mchntnm = (String) hashMap.get("mchntnm");
                                restperr = (String) hashMap.get("resperr");

                                this.activity.queryResult.put("respCode", respCode);
                                this.activity.queryResult.put("retcd", respcd);
                                this.activity.queryResult.put("resperr", restperr);
                                this.activity.queryResult.put("cancel", cancel);
                                // A missing merchant name is stored as an empty string rather than
                                // null.
                                if (mchntnm != null) {
                                    BaseApplication.tradeInfo.setMchntnm(mchntnm);
                                } else {
                                    BaseApplication.tradeInfo
                                            .setMchntnm("");
                                }

                                // pick the next message for the result handler by trade type
                                if (this.activity.tradeType == 1 || this.activity.tradeType == 14 || this.activity.tradeType == 6) {
                                    // For types 1, 14 and 6 any cancel other than "1" counts as
                                    // success. For example, respcd 0000 with cancel "2" gives 3,
                                    // while respcd 0000 with cancel "1" gives 4.
                                    if (respcd.equals("0000") && !cancel.equals("1")) {
                                        this.activity.pendingState = 3;
                                    } else if (respcd.equals("")) {
                                        this.activity.pendingState = 2;
                                    } else {
                                        // Code 1101 also calls access$8500 on the activity before
                                        // state 4 is set.
                                        if (respcd.equals("1101")) {
                                            UnkonwResultActivity.access$8500(this.activity);
                                        }
                                        this.activity.pendingState = 4;
                                    }
                                } else if (this.activity.tradeType == 10
                                        || this.activity.tradeType == 11
                                        || this.activity.tradeType == 12) {
                                    // Types 10, 11 and 12 need cancel to equal "0" exactly, so
                                    // respcd 0000 with cancel "2" gives 4 here. A trade type
                                    // outside both groups assigns no state at all.
                                    if (respcd.equals("0000") && cancel.equals("0")) {
                                        this.activity.pendingState = 3;
                                    } else if (respcd.equals("")) {
                                        this.activity.pendingState = 2;
                                    } else {
                                        this.activity.pendingState = 4;
                                    }
                                }
                            } else {
                                this.activity.pendingState = 2;
                            }
                        } catch (Exception e) {
                            // Any exception while reading the record, such as a null respcd or
                            // cancel or a value that is not a String, ends in state 2.
                            this.activity.pendingState = 2;
                        }
                    } else if (respCode != null) {
                        // Of the non-0000 codes, only 2300 maps to 4; every other code, and a
                        // missing one, gives 2.
                        if (respCode.equals("2300")) {
                            this.activity.pendingState = 4;
                        } else {
                            this.activity.pendingState = 2;
                        }
                    } else {
                        this.activity.pendingState = 2;
                    }
                }
                break;
            default:
                // Any message other than 1 is treated as an unreadable reply.
                this.activity.pendingState = 2;
        }
    }
}
