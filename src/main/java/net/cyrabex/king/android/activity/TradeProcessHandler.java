/*
 * Dispatches the payment screen's handler codes. Code 1 drives a once-per-second countdown, and 5
 * calls startReversal. Codes 2 and 6 show result 1, 3 shows result 0 and 4 shows result 2. Code 7
 * passes the message to dealPaymentFail and 8 calls dealPaymentSuccess; these two are the codes
 * TradePaymentTask sends.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

final class TradeProcessHandler extends Handler {
    final TradeProcessActivity activity;

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Each tick shows the remaining seconds, lowers the count and re-posts code 1
                // after one second. For example, from 3 the ticks show 3, 2 and 1, and the fourth
                // tick takes the zero branch.
                if(activity.timeoutSeconds > 0) {
                    activity.timeView.setText(activity.getString(R.string.reader_count_time, new Object[] {
                        Integer.valueOf(activity.timeoutSeconds)
                    }));
                    activity.timeoutSeconds = activity.timeoutSeconds - 1;
                    activity.handler.sendEmptyMessageDelayed(1, 1000L);
                } else if(activity.timeoutSeconds == 0) {
                    activity.timeoutSeconds = BaseApplication.tradeTimeout;
                    activity.timeView.setText(activity.getString(R.string.reader_count_time, new Object[] {
                        Integer.valueOf(activity.timeoutSeconds)
                    }));
                    activity.statusView.setText(R.string.dealing);
                    activity.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;

			case 5:
				Logger.logInfo("---------------MSG_PAYMENT_REVERSAL");
				activity.startReversal();
				break;
            
            case 2:
            	Logger.logInfo("-----------------MSG_PAYMENT_ERROR");
           		// falls through: an error shows the failure result like case 6
            case 6:
            	activity.jumpToResult(1);            	
            	break;
            case 3:
                Logger.logInfo("---------------MSG_PAYMENT_SUCCESS");                
                activity.jumpToResult(0);
                break;

            case 4:
                Logger.logInfo("----------------MSG_PAYMENT_UNKNOW");
                // when payment is unknown , jump to the result activity with unknow state
                activity.jumpToResult(2);
                break;

            case 7:
                Logger.logWarn("MSG_API_ERROR");
				// The whole message is passed on because TradePaymentTask puts "true" or "false"
				// in obj on error replies.
				activity.dealPaymentFail(message);
                break;

            case 8:
                Logger.logWarn("MSG_API_SUCCESS");
                activity.dealPaymentSuccess();
                
                break;
        }
    }

    TradeProcessHandler(TradeProcessActivity a) {
        super();
        activity = a;
    }
}
