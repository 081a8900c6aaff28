/*
 * Turns a repeal query reply into activity.resultCode, which RepealResultWaitTask polls and
 * forwards to timerHandler. A reply counts only when the message is what 1 and its data holds
 * json_return; the order itself is read from CacheManager under json_cache_key. Code 3 means one
 * order with respcd 0000 and cancel not 1. Code 4 means any other non-empty respcd, or a respCode
 * of 2300. Code 2 covers everything else, including exceptions.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CacheManager;

final class RepealResultHandler extends Handler
{
	final AlipayRepealResultActivity activity;
	
	RepealResultHandler(AlipayRepealResultActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public final void handleMessage(Message msg)
    {
        String errMsg;
        String respCode;
        Bundle bundle;
        ArrayList<HashMap<String, Object>> order;
        HashMap<String, Object> orderDetail;
        String cancel;
        
        // Message.getData creates an empty Bundle when none was set, so the null test never fails.
        // A what 1 message without json_return leaves resultCode unchanged.
        bundle = msg.getData();
        switch (msg.what)
        {
        case 1:
            if (bundle != null && bundle.containsKey("json_return"))
            {
                respCode = bundle.getString("respCode");
                if (respCode != null && respCode.equals("0000"))
                {
                    try
                    {
                        String cacheKey = bundle.getString("json_cache_key");
                        order = CacheManager.getInstance().getCachedList(cacheKey);
                        // Anything other than exactly one cached order, including a missing cache
                        // entry, gives 2.
                        if (order == null || order.size() != 1)
                        {
                        	activity.resultCode = 2;
                            break;
                        }
                        orderDetail = order.get(0);
                        String respcd = (String) orderDetail.get("respcd");
                        cancel = (String) orderDetail.get("cancel");
                        String mchntnm = (String) orderDetail.get("mchntnm");
                        errMsg = (String) orderDetail.get("resperr");
                        // The reply fields go into responseData before the result is chosen, so
                        // they are stored even when the code below ends as 2.
                        activity.responseData.put("respCode", respCode);
                        activity.responseData.put("retcd", respcd);
                        activity.responseData.put("resperr", errMsg);
                        activity.responseData.put("cancel", cancel);
                        // 接收商户名称
                        if (mchntnm != null)
                        {
                            BaseApplication.tradeInfo.setMchntnm(mchntnm);
                        }
                        else
                        {
                            BaseApplication.tradeInfo.setMchntnm("");
                        }
                        // Example: respcd 0000 with cancel 0 gives 3, while respcd 0000 with
                        // cancel 1 falls through and gets 4 below. A null respcd or cancel throws
                        // here, and the catch sets 2.
                        if (respcd.equals("0000") && !cancel.equals("1")) // success
                        {
                        	activity.resultCode = 3;
                            break;
                        }
                        if (!respcd.equals(""))
                        {
                        	activity.resultCode = 4;
                            break;
                        }
                        activity.resultCode = 2;
                        break;
                    }
                    catch (Exception e)
                    {
                    	activity.resultCode = 2;
                        break;
                    }
                }
                // Reached only when respCode is not 0000, since every path in the try ends with
                // break.
                if (respCode != null)
                {
                    if (respCode.equals("2300"))
                    {
                    	activity.resultCode = 4;
                        break;
                    }
                    else
                    {
                    	activity.resultCode = 2;
                        break;
                    }
                }
                activity.resultCode = 2;
            }
            break;
        default:
            activity.resultCode = 2;
            break;
        }
    }
}
