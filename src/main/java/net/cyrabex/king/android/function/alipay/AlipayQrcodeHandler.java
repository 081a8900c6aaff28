/*
 * Interprets each trade-info query reply for an AlipayQrcodeActivity and decides whether the
 * payment outcome is settled or the query must run again. Messages are dropped once the activity
 * has set resultReported. A settled reply has its codes copied into the activity's responseData.
 * It is then passed on through the activity's own handler: message 6 when retcd is 0000 and cancel
 * is 0, and message 7 for any other non-empty retcd except 1143 and 1145. Every reply that settles
 * nothing clears pendingQuery, the flag QrcodeSearchTask idles on before it sends its next query.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.tradecloud.result.OrderResultSetter;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

/**
 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
 * creates it and runs handleMessage there.
 */
final class AlipayQrcodeHandler extends Handler {
    final AlipayQrcodeActivity activity;
    AlipayQrcodeHandler(AlipayQrcodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // After a result has been reported, every later message is ignored and pendingQuery is
        // left untouched.
        if (!this.activity.resultReported) {
            Bundle data = message.getData();
            switch (message.what) {
                case 1:
                    // A code 1 message without the json_return key in its bundle is ignored, and
                    // pendingQuery keeps its current value.
                    if (data != null && data.containsKey("json_return")) {
                        String respCode = data.getString("respCode");
                        // This outer respCode only gates reading the cached result; any other
                        // value falls through to clear pendingQuery so the query is sent again.
                        if (respCode != null && respCode.equals("0000")) {
                            try {
                                // 获取返回的结果
                                String cacheKey = data.getString("json_cache_key");
                                // The parsed reply is fetched from CacheManager by the key in the
                                // bundle. A missing or empty list, or one with more than one row,
                                // counts as unsettled.
                                ArrayList resultList = CacheManager.getInstance().get(cacheKey);
                                if (resultList != null && resultList.size() == 1) {
                                    HashMap result = (HashMap)resultList.get(0);
                                    String retcd = (String)result.get("respcd");
                                    String cancel = (String)result.get("cancel");
                                    String merchantName = (String)result.get("");
                                    String respErr = (String)result.get("resperr");
                                    String syssn = (String)result.get("syssn");
                                    StringBuilder logBuilder = (new StringBuilder());

                                    logBuilder.append("retcd:");
                                    logBuilder.append(retcd);
                                    Logger.logWarn(logBuilder.toString());

                                    logBuilder = (new StringBuilder());
                                    logBuilder.append("cancel:");
                                    logBuilder.append(cancel);
                                    Logger.logWarn(logBuilder.toString());

                                    logBuilder = (new StringBuilder());
                                    logBuilder.append("");
                                    logBuilder.append(merchantName);
                                    Logger.logWarn(logBuilder.toString());

                                    logBuilder = (new StringBuilder());
                                    logBuilder.append("resperr:");
                                    logBuilder.append(respErr);
                                    Logger.logWarn(logBuilder.toString());

                                    logBuilder = (new StringBuilder());
                                    logBuilder.append("syssn:");
                                    logBuilder.append(syssn);
                                    Logger.logWarn(logBuilder.toString());

                                    // QrcodeSearchTask gives responseData a fresh map just before
                                    // each request, so it holds only this reply's codes.
                                    this.activity.responseData.put("respCode", respCode);
                                    this.activity.responseData.put("retcd", retcd);
                                    this.activity.responseData.put("resperr", respErr);
                                    this.activity.responseData.put("cancel", cancel);

                                    // A null merchant name is stored as an empty string, so
                                    // tradeInfo never receives null here.
                                    if (merchantName != null) {
                                        BaseApplication.tradeInfo.setMchntnm(merchantName);
                                    } else {
                                        BaseApplication.tradeInfo.setMchntnm("");
                                    }

                                    // A null retcd or cancel makes these equals calls throw; the
                                    // catch then clears pendingQuery. Example: retcd 0000 with
                                    // cancel 1 skips this branch and ends as message 7.
                                    if (retcd.equals("0000") && cancel.equals("0")) {
                                        Logger.logWarn("");
                                        // The flag is cleared before OrderResultSetter runs, so a
                                        // repeated success reply does not record the order result
                                        // again unless the flag is set anew.
                                        if (AppGlobals.isSignatureRequired) {
                                            AppGlobals.isSignatureRequired = false;
                                            OrderResultSetter.setOrderResult(
                                                    this.activity, BaseApplication.tradeInfo.getOrderId(), syssn
                                            );
                                        }

                                        // pendingQuery stays true on this path, so
                                        // QrcodeSearchTask sends no further query while message 6
                                        // is handled.
                                        AlipayQrcodeActivity.markPaymentConfirmed(this.activity);
                                        this.activity.handler.sendEmptyMessage(6);
                                    } else if (!retcd.equals("")) {
                                        // 1143 and 1145 are treated as not final: clearing
                                        // pendingQuery lets the next query go out.
                                        if (!retcd.equals("1143") && !retcd.equals("1145")) {
                                            Logger.logWarn("");
                                            AlipayQrcodeActivity.markPaymentConfirmed(this.activity);
                                            this.activity.handler.sendEmptyMessage(7);
                                        } else {
                                            Logger.logWarn("");
                                            this.activity.pendingQuery = false;
                                        }
                                    } else {
                                        Logger.logWarn("");
                                        this.activity.pendingQuery = false;
                                    }
                                } else {
                                    Logger.logWarn("");
                                    this.activity.pendingQuery = false;
                                }
                            } catch (Exception e) {
                                Logger.logWarn("");
                                this.activity.pendingQuery = false;
                            }

                            return;
                        }

                        Logger.logWarn("");
                        this.activity.pendingQuery = false;
                    }

                    return;
                // Every other message code also releases pendingQuery, so polling continues.
                default:
                    Logger.logWarn("");
                    this.activity.pendingQuery = false;
            }
        }

    }
}
