/*
 * Handles the outcome of reversal resends for a QposCallbackHandler. Success and error both set
 * the transaction result to 1 with the trade_reversal text and an empty response code, then send
 * message 2 to the owner's handler. A timeout does not change the result and sends message 4
 * instead. For trade type 1, each outcome also logs its own analytics event.
 */
package net.cyrabex.king.android.base;

import android.content.Context;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

/**
 * 冲正请求重发的结果处理.
 *
 */
final class ReversalRetryRequest extends RetryRequest {
	final QposCallbackHandler owner;
	
	ReversalRetryRequest(QposCallbackHandler owner, Context context, int maxAttempts, int requestType) {
		super(context, maxAttempts, requestType);
		
		this.owner = owner;
	}

	@Override
    public final void onSuccess() {
	    BaseApplication.transactionResult.setResult(1);
	    if (BaseApplication.tradeInfo.getType() == 1) {
	        AnalyticsHelper.onEvent(owner.context, "IC_TRADE_SUCCESS_SCRIPT_FAIL_REVERSE_SUCCESS");
	    }
	    String reversalStr = owner.context.getString(R.string.trade_reversal);
	    BaseApplication.transactionResult.setErrorInfo(reversalStr);
        BaseApplication.transactionResult.setRespCode("");
        
        owner.handler.sendEmptyMessage(2);
        Logger.logWarn("handler.sendEmptyMessage(MSG_PAYMENT_ERROR)");
        
    }
    
	@Override
    public final void onTimeout() {
	    if (BaseApplication.tradeInfo.getType() == 1) {
	        AnalyticsHelper.onEvent(owner.context, "IC_TRADE_SUCCESS_SCRIPT_FAIL_REVERSE_TIMEOUT");
        }
	    
        // The log lines name message 4 MSG_PAYMENT_UNKNOW and message 2 MSG_PAYMENT_ERROR.
        owner.handler.sendEmptyMessage(4);
        Logger.logWarn("handler.sendEmptyMessage(MSG_PAYMENT_UNKNOW)");
		
	}
	
	@Override
	public final void onError() {
	    BaseApplication.transactionResult.setResult(1);
	    if (BaseApplication.tradeInfo.getType() == 1) {
	        AnalyticsHelper.onEvent(owner.context, "IC_TRADE_SUCCESS_SCRIPT_FAIL_REVERSE_FAIL");
	    }
	    String reversalStr = owner.context.getString(R.string.trade_reversal);
	    BaseApplication.transactionResult.setErrorInfo(reversalStr);
        BaseApplication.transactionResult.setRespCode("");
		
	    owner.handler.sendEmptyMessage(2);
	}
}
