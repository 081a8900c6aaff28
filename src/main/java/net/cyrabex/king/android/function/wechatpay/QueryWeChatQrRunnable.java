/*
 * Background task that asks the pay server to precreate a WeChat QR order for activity.amount and
 * reports the outcome to messageHandler. It logs a start event and builds a sequence number from
 * the seconds of the day. It stores the parsed response in resultMap, where QrPollingRunnable
 * later reads syssn. It then sends message 3 on timeout or exception, 1 on error and 2 on success,
 * each with its own log event. isRequesting is cleared at the end.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.os.Message;

import net.cyrabex.king.android.apis.payserver.WeixinPrecreate;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * 获取微信二维码接口线程类
 */
final class QueryWeChatQrRunnable implements Runnable {
    QueryWeChatQrRunnable(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Message msg = Message.obtain();

            /* 统计日志 */
            String tag = "GET_WECHAT_QR_API";
            tag = tag + "?amount=" + activity.amount;
            activity.sendLog(activity.buildLogMessage(tag));

            String txseq = CommonUtils.padToSixDigits(CommonUtils
                    .getSecondsOfDay());

            WeixinPrecreate weixinPrecreate = new WeixinPrecreate(
                    activity, txseq, activity.amount, CommonUtils
                    .getTimeWithOffset());
            activity.resultMap = weixinPrecreate
                    .parseWeixinPrecreateResponse();

            // timeout is checked before error, and both keys must hold Booleans. A missing key
            // throws on unboxing, and the catch then sends message 3, the same as a timeout.
            Logger.logInfo("tradeResultHashMap = "
                    + activity.resultMap.toString());

            /* timeout */
            if ((Boolean) activity.resultMap.get("timeout")) {
                /* 发送统计日志 */
                tag = "GET_WECHAT_QR_API_TIMEOUT";
                activity.sendLog(activity.buildLogMessage(tag));

                msg.what = 3;
                activity.messageHandler.sendMessage(msg);
            } else if ((Boolean) activity.resultMap.get("error")) {
                String respCode = "";

                // respCode stays null when absent, so the log tag then reads respCode=null.
                if (activity.resultMap.get("respCode") != null) {
                    respCode = (String) activity.resultMap.get("respCode");
                } else {
                    respCode = null;
                }

                /* 发送统计日志 */
                tag = "GET_WECHAT_QR_API_FAILED";
                tag = tag + "?respCode=" + respCode;
                activity.sendLog(activity.buildLogMessage(tag));

                msg.what = 1;
                activity.messageHandler.sendMessage(msg);
            } else {
                /* 发送统计日志 */
                tag = "GET_WECHAT_QR_API_SUCCESS";
                activity.sendLog(activity.buildLogMessage(tag));

                msg.what = 2;
                activity.messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A new Message is obtained because msg may already have been sent before the
            // exception.
            Message errMsg = Message.obtain();
            errMsg.what = 3;
            activity.messageHandler.sendMessage(errMsg);
        }
        // This line sits outside the try, so the flag is reset after success, error and exceptions
        // alike.
        activity.isRequesting = false;
    }

    final WeChatQrcodeActivity activity;
}
