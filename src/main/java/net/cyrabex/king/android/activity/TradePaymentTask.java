/*
 * Sends one payment-server request for the activity's transaction type and turns the response into
 * a handler message. After passing the gate, it resets BaseApplication.transactionResult, picks
 * the request class by type and times the call. It then reads the responseData flags timeout and
 * error to send code 7 or 8, and logs analytics only for types 1, 14 and 6. Any exception sends
 * code 4 and sets the result to 2.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.CancelRequest;
import net.cyrabex.king.android.apis.payserver.OrderPayRequest;
import net.cyrabex.king.android.apis.payserver.PaymentRequest;
import net.cyrabex.king.android.apis.payserver.PreAuthCancel;
import net.cyrabex.king.android.apis.payserver.PreAuthCompleteCancel;
import net.cyrabex.king.android.apis.payserver.PreAuthRequest;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TransactionResult;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.Logger;

final class TradePaymentTask
    implements Runnable {

	final TradeProcessActivity activity;

	@Override
	public final void run() {
        // Types 10 to 12 gate on retryCount, and all other types gate on cardModeD (the reader
        // screen sets both to 1). Each gate
        // moves 1 to 2 under the shared lock, so a second run returns without sending.
        switch (activity.transactionType) {
        default:
            synchronized (TradeProcessActivity.lock) {
                Logger.logWarn("start");
                if (BaseApplication.cardModeD == 1) {
                    BaseApplication.cardModeD = 2;
                    Logger.logWarn("end");
                } else {
                    Logger.logWarn("return");
                    // Returning here sends no message, so this run gives the activity no reply at
                    // all.
                    return;
                }
            }
            break;
        case 10:
        case 11:
        case 12:
            synchronized (TradeProcessActivity.lock) {
                Logger.logWarn("start pauth");
                if (AppGlobals.retryCount == 1) {
                	AppGlobals.retryCount = 2;
                    Logger.logWarn("end pauth");
                } else {
                    Logger.logWarn("return pauth");
                    return;
                }
            }
            break;
        }
        try {
        	// One message is obtained up front and sent by whichever response branch runs.
        	Message msg = activity.handler.obtainMessage();
        	
        	long start = System.currentTimeMillis();
        	AnalyticsHelper.onEvent(activity, "PAYMENT_SEND_COUNTS");

            // send request
        	
            BaseApplication.transactionResult = null;
            // A fresh TransactionResult replaces the old one before the request, so a failure
            // after this point marks the new result and not an earlier trade's.
            BaseApplication.transactionResult = new TransactionResult();
            if(activity.transactionType == 1 || activity.transactionType == 14) // 正常交易
            {
            	// With isSignatureRequired set, types 1 and 14 use OrderPayRequest, and otherwise
            	// PaymentRequest. Each request is built with an empty second argument, and
            	// parseResponse fills responseData.
            	if(AppGlobals.isSignatureRequired) {
            		OrderPayRequest payReq = new OrderPayRequest(activity, "");
                    activity.responseData = payReq.parseResponse();
            	} else {
                   	PaymentRequest payReq = new PaymentRequest(activity, "");
                    activity.responseData = payReq.parseResponse();
            	}
                
                
                // The IC event is counted only for type 1, when tradeInfo exists and reports an IC
                // payment; type 14 never logs it.
                if(activity.transactionType == 1 && BaseApplication.tradeInfo != null && BaseApplication.tradeInfo.isIcPayment()) {
                	AnalyticsHelper.onEvent(activity, "IC_PAYMENT_SEND");
                	Logger.logWarn("MobclickAgentT---IC_PAYMENT_SEND");
                }
                
            } 
			else if (activity.transactionType == 6) {
                CancelRequest cancelReq = new CancelRequest(activity, "");
                activity.responseData = cancelReq.parseResponse();
            }
            else if (activity.transactionType == 10) {
                PreAuthRequest preAuthReq = new PreAuthRequest(activity, "");
                activity.responseData = preAuthReq.parseResponse();
            } 
            else if (activity.transactionType == 11) {
                PreAuthCancel preAuthCanReq = new PreAuthCancel(activity, "");
                activity.responseData = preAuthCanReq.parseResponse();
            }
			else if (activity.transactionType == 12) {
			    PreAuthCompleteCancel preAuthCompleteCanReq = new PreAuthCompleteCancel(activity, "");
			    activity.responseData = preAuthCompleteCanReq.parseResponse();
			}
            long end = System.currentTimeMillis();
            // startTime holds the elapsed request time in milliseconds, not a start instant. For
            // example, start 1000 and end 3500 store 2500, which reaches formatElapsedSeconds as
            // the string "2500".
            activity.startTime = (end - start);
            Logger.logWarn("apiSpendTime:"+activity.startTime);

            String formatSeconds = null;
            // responseData must hold Boolean timeout and error entries. A missing entry unboxes
            // null and throws, which lands in the catch and sends code 4.
            if((Boolean)activity.responseData.get("timeout")) {
            	if(activity.transactionType == 1 || activity.transactionType == 14 || activity.transactionType == 6) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", BaseApplication.instance.userInfo.getUserId());
				params.put("networkmode", DeviceInfo2.getNetworkType(activity));
				params.put("datetime", CommonUtils.getDateTimeMinute());
				// Reads tradeInfo when present, and leaves clisn out when tradeInfo is null.
				if(BaseApplication.tradeInfo != null) {
					params.put("clisn", BaseApplication.tradeInfo.getClisn());
				}
				AnalyticsHelper.onEventDuration(activity, "TRADE_NET_FAIL", params, activity.startTime);

				// API time
				HashMap<String, String> params2 = new HashMap<String, String>();
				try {
					// A formatting failure leaves formatSeconds null, so PAYMENT_API_TIME is still
					// sent, just without a second entry.
					formatSeconds = TradeProcessActivity.formatElapsedSeconds(activity.startTime+"");
				}catch (Exception e){
					e.printStackTrace();
				}
				if(formatSeconds != null) {
					Logger.logWarn("secondValue:"+formatSeconds);
					params2.put("second", formatSeconds);
				}
				AnalyticsHelper.onEventWithMap(activity, "PAYMENT_API_TIME", params2);
            	}
				// A timeout sets unknownResult for every type, including those that log no
				// analytics, and sends code 7 with no obj.
				activity.unknownResult = true;
				msg.what = 7;
				activity.handler.sendMessage(msg);
			}
            else if((Boolean)activity.responseData.get("error")) {
            	if(activity.transactionType == 1 || activity.transactionType == 14 || activity.transactionType == 6) {
            		AnalyticsHelper.onEvent(activity, "PAYMENT_RECEIVE_COUNTS");
            		// obj is "true" only when respCode equals "1101", and "false" when it is
            		// missing or different. For types 10 to 12, obj stays unset.
            		if(activity.responseData.get("respCode") != null && activity.responseData.get("respCode").equals("1101")) {
            			msg.obj = "true";
            		} else {
            			msg.obj = "false";
            		}
            		
            		// API time
            		HashMap<String, String> params2 = new HashMap<String, String>();
            		try {
						formatSeconds = TradeProcessActivity.formatElapsedSeconds(activity.startTime+"");
					}catch (Exception e){
						e.printStackTrace();
					}
            		if(formatSeconds != null) {
						Logger.logWarn("secondValue:"+formatSeconds);
						params2.put("second", formatSeconds);
					}
            		AnalyticsHelper.onEventWithMap(activity, "PAYMENT_API_TIME", params2);
            	}
            	msg.what = 7;
                activity.handler.sendMessage(msg);
            }
            else {
            	if(activity.transactionType == 1 || activity.transactionType == 14 || activity.transactionType == 6) {
            		AnalyticsHelper.onEvent(activity, "PAYMENT_RECEIVE_COUNTS");
        			HashMap<String, String> params = new HashMap<String, String>();
        			params.put("userid", BaseApplication.instance.userInfo.getUserId());
        			params.put("networkmode", DeviceInfo2.getNetworkType(activity));
        			params.put("datetime", CommonUtils.getDateTimeMinute());
        			// Success reports TRADE_NET with the elapsed time; the timeout path reports
        			// TRADE_NET_FAIL with the same parameters plus clisn.
        			AnalyticsHelper.onEventDuration(activity, "TRADE_NET", params, activity.startTime);
        			
        			// API time
        			HashMap<String, String> params2 = new HashMap<String, String>();
        			try {
						formatSeconds = TradeProcessActivity.formatElapsedSeconds(activity.startTime+"");
					}catch (Exception e){
						e.printStackTrace();
					}
            		if(formatSeconds != null) {
						Logger.logWarn("secondValue:"+formatSeconds);
						params2.put("second", formatSeconds);
					}
            		AnalyticsHelper.onEventWithMap(activity, "PAYMENT_API_TIME", params2);
            	}
            	Logger.logErrorTag("TradeProcessActivity", "========== MSG_API_SUCCESS 8");
            	// Code 8 is sent for every response that has neither flag set, whatever the type.
            	msg.what = 8;
                activity.handler.sendMessage(msg);
            } 
            
            // tradeFinished is set on the normal path and again in the catch, so it ends true either
            // way.
            ReaderHolder.tradeFinished = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            // The catch sends code 4 directly, not 7 or 8, so the handler shows result 2 for any
            // thrown failure.
            activity.handler.sendEmptyMessage(4);
            BaseApplication.transactionResult.setResult(2);
            ReaderHolder.tradeFinished = true;
        }
    }
	
    TradePaymentTask(TradeProcessActivity a) {
        super();
        activity = a;
    }
}
