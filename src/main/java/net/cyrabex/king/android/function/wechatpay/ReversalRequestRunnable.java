/*
 * Runs one reversal request for the current trade on the calling thread and reports the outcome by
 * posting a runnable to activity.handler. The request uses the trade amount from
 * BaseApplication.tradeInfo, a time value, padToSixDigits of the seconds of the day and the
 * activity's syssn. A timeout or any exception posts ReversalFailedRunnable3; an error with
 * respCode 0000, or no error, posts ReversalSuccessRunnable; any other error posts
 * ReversalFailedRunnable.
 */
package net.cyrabex.king.android.function.wechatpay;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.WeixinReversal;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class ReversalRequestRunnable implements Runnable {
    final WeChatScanQrActivity activity;

    ReversalRequestRunnable(WeChatScanQrActivity s)
    {
        activity = s;
    }

    @Override
    public final void run()
    {
        try {
            String s = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
            String txdtm = CommonUtils.getTimeWithOffset();
			WeixinReversal weixinReversal = new WeixinReversal(activity, BaseApplication.tradeInfo.getTxamt(), txdtm, s, activity.syssn);
			HashMap reversalResult = weixinReversal.parseWeixinReversalResponse();
			Logger.logInfo("reversalResult = "+reversalResult.toString());
            
            // The Boolean casts unbox directly, so a reply map without a "timeout" or "error"
            // entry throws NullPointerException and ends in the catch, posting the same failure as
            // a timeout.
            if(!(Boolean)reversalResult.get("timeout"))
            {
                if((Boolean)reversalResult.get("error"))
                {
                    String respCode = null;
                    if(reversalResult.get("respCode") != null)
                    {
                        respCode = (String)reversalResult.get("respCode");
                        String content = "GET_WECHAT_QR_API_FAILED?respCode=" + respCode;
                        activity.sendLog(activity.buildLogMessage(content));
                    }
                    // A reply flagged as an error still counts as a success when respCode is 0000;
                    // a null respCode skips the log and goes to ReversalFailedRunnable.
                    if(respCode != null && respCode.equals("0000"))
                        activity.handler.post(new ReversalSuccessRunnable(this));
                    else
                        activity.handler.post(new ReversalFailedRunnable(this));
                } else
                {
                    activity.sendLog(activity.buildLogMessage("GET_WECHAT_QR_API_SUCCESS"));
                    activity.handler.post(new ReversalSuccessRunnable(this));
                }
            } else
            {
                activity.sendLog(activity.buildLogMessage("GET_WECHAT_QR_API_TIMEOUT"));
                activity.handler.post(new ReversalFailedRunnable3(this));
            }
        }
        catch (Exception e) {
            // Any exception ends the request as an unknown outcome, handled like a timeout.
            e.printStackTrace();
            activity.handler.post(new ReversalFailedRunnable3(this));
        }
    }
}
