/*
 * Sends a WeChat repeal request through WeixinRefund and stores the parsed reply in
 * activity.responseData for the handler. Before that, it marks the transaction as started and sent
 * and writes a fresh clisn and txdtm to tradeInfo.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.WeixinRefund;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * WeChat counterpart of AlipayRepealTask. It uses the same lock, repealPayMode gate and what codes,
 * but sends no analytics events.
 */
final class WechatRepealTask implements Runnable
{
    final AlipayRepealProcessActivity activity;
    
    WechatRepealTask(AlipayRepealProcessActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // Only the task that finds repealPayMode at 1 and sets it to 2 goes on; the others return
        // here.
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
                // Neither repeal task sets repealPayMode back to 1. From here on, every further
                // run of either task returns at the gate until the value changes elsewhere.
                BaseApplication.repealPayMode = 2;
                Logger.logWarn("end");
            }
        }
        try
        {
	        Message msg = Message.obtain();
	        // The flags are raised before the request, so a failed or thrown call still leaves
	        // both true.
	        BaseApplication.transactionStarted = true;
			BaseApplication.transactionSent = true;
			
			// The start entry uses the same action text as AlipayRepealTask; only the result
			// entries below carry the WECHAT prefix.
			String action = "SEND_ALIPAY_QR_REPEAL_API?amount="+activity.amount;
        	activity.sendLog(activity.buildLogMessage(action));
			
			String clisn = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
			BaseApplication.tradeInfo.setClisn(clisn);
			String txdtm = CommonUtils.getTimeWithOffset();
			BaseApplication.tradeInfo.setTxdtm(txdtm);
			
			WeixinRefund request = new WeixinRefund(activity, clisn, activity.amount,
					txdtm, activity.serialNumber);
	        // If the reply lacks a timeout or error key, the Boolean unboxing below throws, and
	        // the catch reports it as what 2.
	        activity.responseData = request.parseWeixinRefundResponse();
	        
	        // Timeout is checked first, and only timeout calls markNeedSearchResult before reporting what
	        // 2.
	        if ((Boolean) activity.responseData.get("timeout"))
	        {
	        	//无响应当做失败处理
	        	action = "WECHAT_QR_REPEAL_API_TIMEOUT";
				activity.sendLog(activity.buildLogMessage(action));
				AlipayRepealProcessActivity.markNeedSearchResult(activity);
				msg.what = 2;
				activity.handler.sendMessage(msg);
				return;
	        }
	        if ((Boolean) activity.responseData.get("error"))
	        {
	        	String respCode = null;
	        	// Without a respCode the log reads respCode=null, since a null String concatenates
	        	// as the text null.
	        	if (activity.responseData.get("respCode") != null)
	        	{
	        		respCode = (String) activity.responseData.get("respCode");
	        	}
	        	action = "WECHAT_QR_REPEAL_API_FAILED?respCode="+respCode;
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 2;
				activity.handler.sendMessage(msg);
	        }
	        else
	        {
	        	action = "WECHAT_QR_REPEAL_API_SUCCESS";
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 3;
				activity.handler.sendMessage(msg);
	        }
        }
        catch (Exception e)
    	{
    		// Exceptions are printed and reported to the handler as what 2.
    		e.printStackTrace();
    		// An exception thrown before the reply was parsed leaves responseData as it was; a
    		// null value is replaced by an empty map before what 2 is sent.
    		if (activity.responseData == null) {
    			activity.responseData = new HashMap<String, Object>();
    		}
    		Message failMsg = Message.obtain();
    		failMsg.what = 2;
    		activity.handler.sendMessage(failMsg);
    	}
    }
}
