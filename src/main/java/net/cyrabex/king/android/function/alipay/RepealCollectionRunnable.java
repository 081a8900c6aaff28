/*
 * Sends the cancel request for a QR code collection off the UI thread and reports the outcome to
 * AlipayRepealCollectionProcessActivity's handler. Under the shared LOCK, a run goes ahead only if
 * it finds payType at 1, and it moves payType to 2 so any later or concurrent run stops early. The
 * client serial and timestamp are stored in BaseApplication.tradeInfo first, and AlipayCancel then
 * sends them with the amount and sysSn. Message 3 means the cancel succeeded. Message 2 covers an
 * error reply, a timeout (which also marks that a result search is needed) and any exception.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.AlipayCancel;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class RepealCollectionRunnable implements Runnable  {
    final AlipayRepealCollectionProcessActivity activity;
    RepealCollectionRunnable(AlipayRepealCollectionProcessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The payType test and update happen together under LOCK, so two runs cannot both see 1.
        synchronized (AlipayRepealCollectionProcessActivity.LOCK) {
            StringBuilder logBuilder;
            String startLog =
                    new StringBuilder()
                            .append("start")
                            .toString();
            Logger.logWarn(startLog);
            // A refused run returns here without sending any message to the activity.
            if (BaseApplication.payType != 1) {
                logBuilder = new StringBuilder();
                logBuilder.append("return");
                Logger.logWarn(logBuilder.toString());
                return;
            }

            BaseApplication.payType = 2;
            logBuilder = new StringBuilder();
            logBuilder.append("end");
            Logger.logWarn(logBuilder.toString());
        }

        try {
            Message message = Message.obtain();
            Object logBuilder = new StringBuilder();
            ((StringBuilder) logBuilder)
                    .append("SEND_ALIPAY_QR_CANCEL_API?")
                    .append("amount=")
                    .append(this.activity.txAmount);
            this.activity.sendLog(this.activity.buildLogMessage(((StringBuilder)logBuilder).toString()));
            // clisn comes from CommonUtils.getSecondsOfDay through padToSixDigits. tradeInfo is
            // updated before the request, so it holds the same clisn and txdtm that AlipayCancel
            // receives.
            String clisn = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
            BaseApplication.tradeInfo.setClisn(clisn);
            String txdtm = CommonUtils.getTimeWithOffset();
            BaseApplication.tradeInfo.setTxdtm(txdtm);
            AlipayCancel alipayCancel =
                    new  AlipayCancel(
                            this.activity,
                            clisn,
                            this.activity.txAmount,
                            txdtm,
                            this.activity.sysSn);
            // If the timeout or error key is missing from the parsed map, unboxing the null
            // throws, and the catch reports message 2.
            this.activity.responseData = alipayCancel.parseAlipayCancelResponse();
            // Timeout is tested before error, so a reply flagged with both is handled as a
            // timeout.
            if (!(Boolean)this.activity.responseData.get("timeout")) {
                if ((Boolean)this.activity.responseData.get("error")) {
                    String respCode;
                    AnalyticsHelper.onEvent(this.activity, "CLICK_ALLIPAY_QR_CANCEL_FAIL");
                    logBuilder = new StringBuilder();

                    ((StringBuilder)logBuilder).append("ALIPAY_QR_CANCEL_API_FAILED");

                    StringBuilder respCodeBuilder = new StringBuilder("?respCode=");

                    // A missing respCode is logged as the text null, giving
                    // ALIPAY_QR_CANCEL_API_FAILED?respCode=null.
                    if (this.activity.responseData.get("respCode") != null) {
                        respCode = (String)this.activity.responseData.get("respCode");
                    } else {
                        respCode = "null";
                    }

                    respCodeBuilder.append(respCode);
                    ((StringBuilder)logBuilder).append(respCodeBuilder.toString());
                    this.activity.sendLog(this.activity.buildLogMessage(((StringBuilder)logBuilder).toString()));
                    message.what = 2;
                    this.activity.handler.sendMessage(message);
                    return;
                }

                AnalyticsHelper.onEvent(this.activity, "CLICK_ALLIPAY_QR_CANCEL_SUCCESS");
                this.activity.sendLog(this.activity.buildLogMessage("ALIPAY_QR_CANCEL_API_SUCCESS"));
                message.what = 3;
                this.activity.handler.sendMessage(message);
                return;
            }

            AnalyticsHelper.onEvent(this.activity, "CLICK_ALLIPAY_QR_CANCE_UNKNOWN");
            String timeoutLog = "ALIPAY_QR_CANCEL_API_TIMEOUT";
            this.activity.sendLog(this.activity.buildLogMessage(timeoutLog));
            // On a timeout the outcome is unknown, so the activity is marked to search for the
            // result as well as receiving message 2.
            AlipayRepealCollectionProcessActivity.markNeedSearchResult(this.activity);
            message.what = 2;
            this.activity.handler.sendMessage(message);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.activity.responseData == null) {
                this.activity.responseData = new HashMap<String, Object>();
            }
            Message failMessage = Message.obtain();
            failMessage.what = 2;
            this.activity.handler.sendMessage(failMessage);
        }
    }
}
