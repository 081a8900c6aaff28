/*
 * Reads query replies for a scan payment and decides whether it succeeded, failed or is still
 * pending. A reply carries respCode in its Bundle and a cache key; the first cached row supplies
 * respcd, cancel, mchntnm and resperr, which go into activity.queryResult and the trade info.
 * respcd 0000 with cancel 0 marks the activity stopped and posts ResultScanOnRunnable; 1146 or
 * 1147 mark it stopped and show a dialog that finishes the activity when dismissed; other
 * non-empty codes except 1145 only mark it stopped.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

/**
 * Handles one query reply. Only what 1 is a reply; any other what, and most outcomes that are not
 * final, go to clearLoading.
 */
final class ScanResultHandler extends Handler {
    /**
     * The activity whose fields this handler reads and writes; it is held for as long as the
     * handler lives.
     */
    final WeChatScanQrActivity activity;

    ScanResultHandler(WeChatScanQrActivity s) {
        activity = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Replies that arrive after activity.closing is set are dropped entirely, so no dialog or
        // state change reaches an activity that is closing.
        if (!activity.closing) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    // A what 1 message without "json_return" does nothing at all, not even
                    // clearLoading.
                    if (bundle != null && bundle.containsKey("json_return")) {
                        // respCode comes from the Bundle itself; the row's respcd is a separate
                        // code checked below, and success needs both at 0000 plus cancel 0.
                        String respCode = bundle.getString("respCode");
                        if (respCode != null && respCode.equals("0000")) {
                            Logger.logWarn("respCode:0000");
                            try
                            {
                                String cacheKey = bundle.getString("json_cache_key");
                                ArrayList arraylist = CacheManager.getInstance().getCachedList(cacheKey);
	                            // Only a cached list of exactly one row is parsed; a null, empty
	                            // or multi-row list goes to clearLoading.
	                            if (arraylist != null && arraylist.size() == 1)
	                            {
	                                // Row values are cast to String, so a value of another type
	                                // throws ClassCastException, which the catch below turns into
	                                // clearLoading.
	                                HashMap hashmap = (HashMap)arraylist.get(0);
	                                String respcd = (String)hashmap.get("respcd");
	                                String cancel = (String)hashmap.get("cancel");
	                                String mchntnm = (String)hashmap.get("mchntnm");
	                                String resperr = (String)hashmap.get("resperr");
	                                Logger.logWarn((new StringBuilder()).append("retcd:").append(respcd).toString());
	                                Logger.logWarn((new StringBuilder()).append("cancel:").append(cancel).toString());
	                                Logger.logWarn((new StringBuilder()).append("mchntnm:").append(mchntnm).toString());
	                                Logger.logWarn((new StringBuilder()).append("resperr:").append(resperr).toString());
	                                // Each parsed reply overwrites these four keys in
	                                // activity.queryResult, storing null for any field the row
	                                // lacks.
	                                activity.queryResult.put("respCode", respCode);
	                                activity.queryResult.put("retcd", respcd);
	                                activity.queryResult.put("resperr", resperr);
	                                activity.queryResult.put("cancel", cancel);
	                                if (mchntnm != null)
	                                    BaseApplication.tradeInfo.setMchntnm(mchntnm);
	                                else
	                                    BaseApplication.tradeInfo.setMchntnm("");
	                                // A null respcd or cancel throws NullPointerException here and
	                                // ends in clearLoading through the catch. For example, respcd
	                                // 0000 with cancel 1 falls through; being non-empty and not
	                                // 1145, 1146 or 1147, it only marks the activity stopped.
	                                if (respcd.equals("0000") && cancel.equals("0"))
	                                {
	                                    Logger.logWarn("成功");
	                                    WeChatScanQrActivity.markStopped(activity);
	                                    AnalyticsHelper.onEventAsync(activity, "WXPAY_MICROPAY_SCAN_SUCCESS");
	                                    // Posting defers showResult(true) until after this message
	                                    // has been handled.
	                                    activity.handler.post(new ResultScanOnRunnable(this));
	                                } else
	                                if (!respcd.equals(""))
	                                {
	                                    // "1145" and an empty respcd both lead to clearLoading,
	                                    // like the paths with no data.
	                                    if (respcd.equals("1145"))
	                                    {
	                                        Logger.logWarn("需要继续");
	                                        WeChatScanQrActivity.clearLoading(activity);
	                                    } else
	                                    if (respcd.equals("1147") || respcd.equals("1146"))
	                                    {
	                                        Logger.logWarn("重新扫描支付");
	                                        // The shared dialog is reconfigured here: its message,
	                                        // positive button and dismiss listener are replaced,
	                                        // so any dismissal finishes the activity.
	                                        WeChatScanQrActivity.markStopped(activity);
	                                        activity.dialog.setMessage("支付错误，请重新扫描");
	                                        activity.dialog.setButton(-1, "好", new DismissDialogClickListener(this));
	                                        activity.dialog.setOnDismissListener(new FinishOnDismissListener(this));
	                                        activity.dialog.show();
	                                    } else
	                                    {
	                                        Logger.logWarn("失败");
	                                        // Other non-empty codes stop the activity without
	                                        // showing a dialog or finishing it.
	                                        WeChatScanQrActivity.markStopped(activity);
	                                    }
	                                } else
	                                {
	                                    Logger.logWarn("需要继续");
	                                    WeChatScanQrActivity.clearLoading(activity);
	                                }
	                            } else
	                            {
	                                Logger.logWarn("需要继续");
	                                WeChatScanQrActivity.clearLoading(activity);
	                            }
	                        } catch(Exception exception){
	                            Logger.logWarn("需要继续");
	                            WeChatScanQrActivity.clearLoading(activity);
	                        }
                        } else{
                            Logger.logWarn("需要继续");
                            WeChatScanQrActivity.clearLoading(activity);
                        }
                    }
                    break;
                default:
                    Logger.logWarn("需要继续");
                    WeChatScanQrActivity.clearLoading(activity);
                    break;
            }
        }
    }
}
