/*
 * Sends an Alipay repeal request through AlipayRefund on a worker thread and reports the outcome
 * to the activity's handler. A shared lock and BaseApplication.repealPayMode let only the first
 * task past the gate. That task marks the transaction as started and sent, logs and counts the
 * attempt, and writes a fresh clisn and txdtm into tradeInfo. It then stores the parsed reply in
 * activity.responseData. Success sends what 3; timeout, error or exception send what 2.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.AlipayRefund;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

final class AlipayRepealTask implements Runnable
{
    final AlipayRepealProcessActivity activity;
    
    AlipayRepealTask(AlipayRepealProcessActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // The check of repealPayMode and its move from 1 to 2 happen under one lock, so only one
        // repeal task runs per request; any later task sees 2 and returns.
        synchronized (AlipayRepealProcessActivity.LOCK)
        {
            Logger.logWarn("start");
            if (BaseApplication.repealPayMode != 1)
            {
                Logger.logWarn("return");
                return;
            }
            else
            {
                // This class never sets repealPayMode back to 1. From here on, every later run of
                // this task or of WechatRepealTask returns at the gate until the value is changed
                // elsewhere.
                BaseApplication.repealPayMode = 2;
                Logger.logWarn("end");
            }
        }
        try
        {
	        Message msg = Message.obtain();
	        // Both flags are set before the request is built, so they stay true even when the call
	        // fails or throws.
	        BaseApplication.transactionStarted = true;
			BaseApplication.transactionSent = true;
			
			String action = "SEND_ALIPAY_QR_REPEAL_API?amount="+activity.amount;
        	activity.sendLog(activity.buildLogMessage(action));
        	
        	AnalyticsHelper.onEvent(activity, "ALLIPAY_CANCEL_SUM");
			
			String clisn = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
			BaseApplication.tradeInfo.setClisn(clisn);
			String txdtm = CommonUtils.getTimeWithOffset();
			BaseApplication.tradeInfo.setTxdtm(txdtm);
			
			AlipayRefund request = new AlipayRefund(activity, clisn, activity.amount,
					txdtm, activity.serialNumber);
	        // If the reply map lacks a timeout or error key, the Boolean unboxing below throws,
	        // and the catch reports it as what 2.
	        activity.responseData = request.parseAlipayRefundResponse();
	        
	        // Timeout is tested before error, so a timed-out reply never reaches the error branch.
	        // Only this branch calls markNeedSearchResult.
	        if ((Boolean) activity.responseData.get("timeout"))
	        {
	        	//无响应当做失败处理
	        	AnalyticsHelper.onEvent(activity, "ALLIPAY_CANCEL_UNKNOWN_SUM");
	        	action = "ALIPAY_QR_REPEAL_API_TIMEOUT";
				activity.sendLog(activity.buildLogMessage(action));
				AlipayRepealProcessActivity.markNeedSearchResult(activity);
				msg.what = 2;
				activity.handler.sendMessage(msg);
				return;
	        }
	        if ((Boolean) activity.responseData.get("error"))
	        {
	        	AnalyticsHelper.onEvent(activity, "ALLIPAY_CANCEL_FAIL_SUM");
	        	String respCode = null;
	        	// A missing respCode leaves this null, and the concatenation below logs it as
	        	// respCode=null.
	        	if (activity.responseData.get("respCode") != null)
	        	{
	        		respCode = (String) activity.responseData.get("respCode");
	        	}
	        	action = "ALIPAY_QR_REPEAL_API_FAILED?respCode="+respCode;
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 2;
				activity.handler.sendMessage(msg);
	        }
	        else
	        {
	        	AnalyticsHelper.onEvent(activity, "ALLIPAY_CANCEL_SUCCESS_SUM");
	        	action = "ALIPAY_QR_REPEAL_API_SUCCESS";
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 3;
				activity.handler.sendMessage(msg);
	        }
        }
        catch (Exception e)
    	{
    		// An exception is printed and reported to the handler as a failure (what 2).
    		e.printStackTrace();
    		// If the exception came before the reply was parsed, responseData may still be null,
    		// so an empty map is put in first. A map parsed earlier is kept as it is.
    		if (activity.responseData == null) {
    			activity.responseData = new HashMap<String, Object>();
    		}
    		Message failMsg = Message.obtain();
    		failMsg.what = 2;
    		activity.handler.sendMessage(failMsg);
    	}
    }
}
