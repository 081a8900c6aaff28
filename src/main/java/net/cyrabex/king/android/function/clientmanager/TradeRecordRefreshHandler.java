/*
 * Handles the reply to a trade-record refresh. Messages are dropped after the activity is
 * destroyed. Unlike the query and page handlers, it changes neither records, newRecords nor the
 * list view. A 0000 reply goes straight to handleTradeListResponse with 1, and any other respCode
 * is sent to activity.handler as a what 2 message.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class TradeRecordRefreshHandler extends Handler
{
    final ClientTradeRecordActivity activity;

    TradeRecordRefreshHandler(ClientTradeRecordActivity clienttraderecordactivity)
    {
        activity = clienttraderecordactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(!activity.destroyed)
        {
            Bundle bundle = message.getData();
            switch(message.what)
            {
            // Any what other than 1 is converted into an empty what 2 message to activity.handler.
            default:
                activity.handler.sendEmptyMessage(2);
                break;

            case 1:
                // No bundle or no json_return key means a what 1 message is ignored.
                if(bundle != null && bundle.containsKey("json_return"))
                {
                    String s = bundle.getString("respCode");
                    String s1 = bundle.getString("resperr");
                    if(s == null || !s.equals("0000"))
                    {
                        Message message1 = activity.handler.obtainMessage();
                        // Without a respCode the failure message has no obj; with one, the map
                        // holds respCode and resperr.
                        if(s != null)
                        {
                            HashMap hashmap = new HashMap();
                            hashmap.put("respCode", s);
                            hashmap.put("resperr", s1);
                            message1.obj = hashmap;
                        }
                        message1.what = 2;
                        activity.handler.sendMessage(message1);
                    } else
                    {
                        ClientTradeRecordActivity.handleTradeListResponse(activity, bundle, 1);
                    }
                }
                break;
            }
        }
    }
}
