/*
 * Turns the trade query reply into a resultCode for AlipayRepealCollectionResultActivity, which
 * WaitForResultRunnable then picks up. The codes are 3 for success, 4 for failure and 2 for
 * unknown. On a "0000" respCode it reads one cached record, copies its fields into the activity's
 * responseData and updates the merchant name on tradeInfo.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CacheManager;

final class TradeInfoHandler extends Handler
{

    TradeInfoHandler(AlipayRepealCollectionResultActivity alipayrepealcollectionresultactivity)
    {
        activity = alipayrepealcollectionresultactivity;
    }

    /**
     * Runs on the main thread, since the activity constructor builds it with the no-arg Handler
     * constructor.
     */
    public final void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        switch(message.what)
        {
        case 1:
            // A message with what 1 but no "json_return" leaves resultCode at -1, so a running
            // WaitForResultRunnable keeps polling.
            if(bundle == null || !bundle.containsKey("json_return"))
                break;
            String s = bundle.getString("respCode");
            if(s != null && s.equals("0000"))
            {
                try
                {
                    String s2 = bundle.getString("json_cache_key");
                    // The parsed reply is fetched from CacheManager by the bundle's key. A null
                    // list or any size other than exactly one counts as unknown (2).
                    ArrayList<HashMap<String, Object>> arraylist = CacheManager.getInstance().getCachedList(s2);
                    if(arraylist != null && arraylist.size() == 1)
                    {
                        HashMap<String, Object> hashmap = arraylist.get(0);
                        String s3 = (String)hashmap.get("respcd");
                        String s4 = (String)hashmap.get("cancel");
                        String s5 = (String)hashmap.get("mchntnm");
                        String s6 = (String)hashmap.get("resperr");
                        activity.responseData.put("respCode", s);
                        activity.responseData.put("retcd", s3);
                        activity.responseData.put("resperr", s6);
                        activity.responseData.put("cancel", s4);
                        // A null mchntnm becomes "" on tradeInfo, so the success panel falls back
                        // to the other names.
                        if(s5 != null)
                            BaseApplication.tradeInfo.setMchntnm(s5);
                        else
                            BaseApplication.tradeInfo.setMchntnm("");
                        // respcd "0000" with cancel other than "1" gives 3. respcd "0000" with
                        // cancel "1" gives 4, and an empty respcd gives 2. A null respcd or cancel
                        // throws in equals, and the catch turns that into 2.
                        if(s3.equals("0000") && !s4.equals("1"))
                            activity.resultCode = 3;
                        else if(!s3.equals(""))
                            activity.resultCode = 4;
                        else
                            activity.resultCode = 2;
                    } else
                    {
                        activity.resultCode = 2;
                    }
                }
                catch(Exception exception)
                {
                    activity.resultCode = 2;
                }
                break;
            }
            // Outside "0000", only "2300" is a definite failure, and any other code, or none, is
            // unknown.
            if(s != null && s.equals("2300"))
                activity.resultCode = 4;
            else
                activity.resultCode = 2;
            break;

        default:
            // Any what other than 1 is treated as unknown.
            activity.resultCode = 2;
            break;
        }
    }

    final AlipayRepealCollectionResultActivity activity;
}
