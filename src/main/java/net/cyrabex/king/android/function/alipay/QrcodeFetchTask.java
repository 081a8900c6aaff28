/*
 * Builds and sends an Alipay precreate request for activity.txAmount on a worker thread, with a
 * clisn and txdtm made fresh for each call. The parsed reply is kept in activity.callbackData,
 * where later steps such as the cancel confirmation read syssn. A log entry is sent for the
 * attempt and for its outcome.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

import net.cyrabex.king.android.apis.payserver.AlipayPrecreate;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * Requests a QR code off the UI thread and reports to the handler: what 3 for timeout or an
 * exception, 1 for error, 2 for success.
 */
final class QrcodeFetchTask implements Runnable
{
    final AlipayQrcodeActivity activity;
    
    QrcodeFetchTask(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        AlipayPrecreate request;
        
        try
        {
	        Message msg = activity.handler.obtainMessage();
	        String action = "GET_ALIPAY_QR_API?amount=" + activity.txAmount;
	        activity.sendLog(activity.buildLogMessage(action));
	        String clisn = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
			String txdtm = CommonUtils.getTimeWithOffset();
	        request = new AlipayPrecreate(this.activity, clisn, activity.txAmount, txdtm);
	        this.activity.callbackData = request.parseAlipayPrecreateResponse();
	        
	        if ((Boolean) this.activity.callbackData.get("timeout"))
	        {
	        	action = "GET_ALIPAY_QR_API_TIMEOUT";
				activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 3;
				activity.handler.sendMessage(msg);
	        }
	        else if ((Boolean) this.activity.callbackData.get("error"))
	        {
	        	String respCode = null;
	        	if (this.activity.callbackData.get("respCode") != null)
	        	{
	        		respCode = (String) this.activity.callbackData.get("respCode");
	        	}
	        	action = "GET_ALIPAY_QR_API_FAILED?respCode="+respCode;
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 1;
				activity.handler.sendMessage(msg);
	        }
	        else
	        {
	        	action = "GET_ALIPAY_QR_API_SUCCESS";
	        	activity.sendLog(activity.buildLogMessage(action));
	        	msg.what = 2;
				activity.handler.sendMessage(msg);
	        }
        }
        catch (Exception e)
    	{
    		e.printStackTrace();
    		// An exception sends the same code as a timeout, so the handler cannot tell the two
    		// apart; callbackData keeps whatever it held before.
    		activity.handler.sendEmptyMessage(3);
    	}
        // This call sits after the try, so it runs both when a result was sent and when an
        // exception was caught, after the message has already been queued.
        AlipayQrcodeActivity.clearSearching(activity);
    }
}
