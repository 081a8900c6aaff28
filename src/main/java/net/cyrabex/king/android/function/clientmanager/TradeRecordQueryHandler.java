/*
 * Handles the reply to a fresh trade-record query. Messages are dropped once the activity is
 * destroyed. A what 1 message with json_return and respCode 0000 hides the list, stamps
 * lastUpdateTime, and empties both record lists before handleTradeListResponse runs with 1. Other
 * codes are forwarded as a what 2 message, with respCode and resperr in a map, to
 * activity.handler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.cyrabex.king.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class TradeRecordQueryHandler extends Handler
{
    final ClientTradeRecordActivity activity;

    TradeRecordQueryHandler(ClientTradeRecordActivity clienttraderecordactivity)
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
            // Every what other than 1 becomes an empty what 2 message to activity.handler.
            default:
                activity.handler.sendEmptyMessage(2);
                break;

            case 1:
                // A what 1 message with no bundle or json_return entry is dropped without any
                // reply.
                if(bundle != null && bundle.containsKey("json_return"))
                {
                    String s = bundle.getString("respCode");
                    String s1 = bundle.getString("resperr");
                    // Example: 0000 resets and reloads the list; any other code, or none, takes
                    // the failure branch.
                    if(s == null || !s.equals("0000"))
                    {
                        Message message1 = activity.handler.obtainMessage();
                        // The map is attached only when a code exists, so a missing respCode gives
                        // a what 2 message with a null obj.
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
                        // The list is hidden before its data is replaced.
                        activity.listView.setVisibility(View.GONE);
                        // lastUpdateTime is taken from CommonUtils.getTimeWithOffset when the
                        // successful reply arrives, before its records are parsed.
                        activity.lastUpdateTime = CommonUtils.getTimeWithOffset();
                        // Both records and newRecords are emptied before handleTradeListResponse runs with
                        // 1, so a fresh query starts from empty lists.
                        if(activity.records == null || activity.records.size() < 0)
                            activity.records = new ArrayList();
                        else
                            activity.records.clear();
                        if(activity.newRecords == null || activity.newRecords.size() < 0)
                            activity.newRecords = new ArrayList();
                        else
                            activity.newRecords.clear();
                        ClientTradeRecordActivity.handleTradeListResponse(activity, bundle, 1);
                    }
                }
                break;
            }
        }
    }
}
