/*
 * Background task that submits a scanned WeChat payment code for the current trade amount and
 * routes the reply to the UI thread. It builds a six-digit sequence number and a timestamp, then
 * stores the parsed WeixinSwipe response in payResult. It then posts a state runnable to
 * activity.handler, or, for code 1145, polls trade info on this same worker thread.
 */
package net.cyrabex.king.android.function.wechatpay;

import net.cyrabex.king.android.apis.payserver.WeixinSwipe;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class ScanPayRunnable implements Runnable {
    ScanPayRunnable(WeChatScanQrActivity activity, String s) {
        this.activity = activity;
        authCode = s;
    }

    @Override
    public final void run() {
        try {
            String txseqStr = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
            String timeStr = CommonUtils.getTimeWithOffset();
            // BaseApplication.tradeInfo must be set before this runs; if it is null, the call
            // throws, and the catch posts the off state.
            WeixinSwipe weixinSwipe = new WeixinSwipe(activity,
                    authCode, BaseApplication.tradeInfo.getTxamt(),
                    timeStr, txseqStr);

            activity.payResult = weixinSwipe.parseWeixinSwipeResponse();
            Logger.logInfo("tradeResultHashMap = " + activity.payResult.toString());

            Logger.logWarn("++++++++++++++++++++syssn: " + activity.syssn);

            // A timeout takes priority over any codes in the map and posts the same off state as
            // an exception.
            if (((Boolean) activity.payResult.get("timeout")).booleanValue()) {
                activity.handler.post(new ScanStateOffRunnable(this));
            } else {
                // syssn and respCode must be present, or toString() throws. That is caught below
                // and the failure result is shown, as on timeout.
                activity.syssn = activity.payResult.get("syssn").toString();
                String respCode = activity.payResult.get("respCode").toString();

                // 0000 posts the success state, 1145 keeps this worker in pollTradeResult, and any
                // other code posts the error dialog.
                if (respCode.equals("0000")) {
                    AnalyticsHelper.onEventAsync(activity, "WXPAY_MICROPAY_SCAN_SUCCESS");
                    activity.handler.post(new ScanStateOnRunnable(this));
                } else if (respCode.equals("1145")) {
                    // pollTradeResult sleeps between queries, so it has to stay on this background
                    // thread and not on the UI thread.
                    WeChatScanQrActivity.pollTradeResult(activity, activity.syssn);
                } else {
                    AnalyticsHelper.onEventAsync(activity, "CLICK_WXPAY_MICROPAY_WAIT_REJECT");
                    activity.handler.post(new ScanErrorDialogRunnable(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.post(new ScanStateOffRunnable(this));
        }
    }

    final WeChatScanQrActivity activity;
    final String authCode;
}
