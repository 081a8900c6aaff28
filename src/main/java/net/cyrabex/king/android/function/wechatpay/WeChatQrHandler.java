/*
 * Main-thread handler for trade-info replies during QR payment, linked to QrPollingRunnable
 * through shared flags. A reply with respCode 0000 and exactly one cached record is copied into
 * payResult. A paid, uncancelled record marks the result shown and sends message 6, and a final
 * failure sends message 7. The other cases, apart from a what-1 message lacking a bundle or
 * json_return, clear isRetrying so the poller sends the next query. Nothing is handled once
 * isPayFinished is set.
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
 * 微信流水状态回调接口处理
 */
final class WeChatQrHandler
        extends Handler {
    final WeChatQrcodeActivity activity;

    WeChatQrHandler(WeChatQrcodeActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message message) {
        // Once the flow is finished, replies still in flight are dropped without touching any
        // state.
        if (!activity.isPayFinished) {
            Bundle bundle = message.getData();
            switch (message.what) {
                // Any message other than what 1 counts as a reply that is not final; clearing
                // isRetrying lets the poller send its next query.
                default:
                    Logger.logWarn("需要继续");
                    activity.isRetrying = false;
                    return;

                case 1:
                    // A what-1 message without a bundle, or without json_return, changes no state
                    // and just breaks out.
                    if (bundle != null) {
                        if (bundle.containsKey("json_return")) {
                            String respCode = bundle.getString("respCode");
                            // The bundle's respCode is checked first; the trade's own result code
                            // is read separately from the cached record's respcd.
                            if (respCode != null && respCode.equals("0000")) {
                                Logger.logWarn("respCode:0000");
                                try {
                                    // The parsed records are not in the message itself; the bundle
                                    // only carries a key into CacheManager.
                                    String key = bundle.getString("json_cache_key");
                                    ArrayList<HashMap<String, Object>> list = CacheManager
                                            .getInstance().getList(key);

                                    // One record is expected per syssn; a missing list, an empty
                                    // one or several records are treated as not yet known.
                                    if (list != null && list.size() == 1) {
                                        HashMap<String, Object> map = list
                                                .get(0);
                                        String retcd = (String) map.get("respcd");
                                        String cancel = (String) map.get("cancel");
                                        String mchntnm = (String) map.get("mchntnm");
                                        String resperr = (String) map.get("resperr");
                                        Logger.logWarn("retcd:" + retcd);
                                        Logger.logWarn("cancel:" + cancel);
                                        Logger.logWarn("mchntnm:" + mchntnm);
                                        Logger.logWarn("resperr:" + resperr);

                                        // These writes go into the fresh map QrPollingRunnable
                                        // created just before sending this query.
                                        activity.payResult.put("respCode", respCode);
                                        activity.payResult.put("retcd", retcd);
                                        activity.payResult.put("resperr", resperr);
                                        activity.payResult.put("cancel", cancel);

                                        // A missing merchant name is stored as an empty string
                                        // rather than null.
                                        if (mchntnm != null) {
                                            BaseApplication.tradeInfo.setMchntnm(mchntnm);
                                        } else {
                                            BaseApplication.tradeInfo.setMchntnm("");
                                        }
                                        // retcd and cancel must be present; if either is null,
                                        // this throws and the catch treats the reply as unknown.
                                        // Example: retcd 0000 with cancel 0 is success. retcd 0000
                                        // with cancel 1 falls through, and 0000 is neither 1143
                                        // nor 1145, so it counts as a final failure.
                                        if (retcd.equals("0000") && cancel.equals("0")) {
                                            Logger.logWarn("成功");
                                            // Marked shown before message 6 is sent, so polling
                                            // sends no further query.
                                            activity.isResultShown = true;
                                            activity.messageHandler.sendEmptyMessage(6);
                                            AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_SUCCESS");
                                        } else if (!retcd.equals("")) {
                                            // 1143 and 1145 are treated as not yet final, so
                                            // polling continues; any other non-empty code is a
                                            // final failure.
                                            if (retcd.equals("1143")
                                                    || retcd.equals("1145")) {
                                                //需要继续
                                                Logger.logWarn("需要继续");
                                                activity.isRetrying = false;
                                                AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_NOPAY");
                                            } else {
                                                // 失败
                                                Logger.logWarn("失败");
                                                // This is set before message 7 is sent, so the
                                                // poller stops before another query goes out.
                                                activity.isResultShown = true;
                                                activity.messageHandler
                                                        .sendEmptyMessage(7);
                                                AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_FAIL");
                                            }
                                        } else {
                                            // 需要继续
                                            Logger.logWarn("需要继续");
                                            // An empty retcd is also treated as not yet final.
                                            activity.isRetrying = false;
                                            AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_UNKNOWN");
                                        }
                                    } else {
                                        // 需要继续
                                        Logger.logWarn("需要继续");
                                        activity.isRetrying = false;
                                        AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_UNKNOWN");
                                        return;
                                    }
                                } catch (Exception e) {
                                    // Any exception in this block, such as a null field or a wrong
                                    // cast, counts as an unknown state, and polling continues.
                                    Logger.logWarn("需要继续");
                                    activity.isRetrying = false;
                                    AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_UNKNOWN");
                                }
                            } else {
                                // 需要继续
                                Logger.logWarn("需要继续");
                                // A respCode other than 0000, or no respCode at all, also lets
                                // polling continue.
                                activity.isRetrying = false;
                                AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_UNKNOWN");
                            }
                        }
                    }
                    break;
            }
        }
    }
}
