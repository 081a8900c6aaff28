/*
 * Loads a cached list of record maps, found by the bundle's json_cache_key, and passes each map to
 * ClientTradeRecordActivity.appendRecord. The result is then reported to the activity only through
 * its handler. A full pass sends the prepared message, while a rejected map sends an empty what 2
 * message instead.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Message;

import net.cyrabex.king.android.util.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;

final class CacheLoadRunnable
    implements Runnable
{
    final ClientTradeRecordActivity activity;
    final int type;
    final Bundle bundle;

    CacheLoadRunnable(ClientTradeRecordActivity clienttraderecordactivity, int i, Bundle bundle1)
    {
        activity = clienttraderecordactivity;
        type = i;
        bundle = bundle1;
    }

    @Override
    public final void run()
    {
        Message message = activity.handler.obtainMessage();
        // Type 1 maps to what 1 and type 2 to what 3; any other type leaves what at the value
        // obtainMessage returned.
        if(type == 1)
            message.what = 1;
        else
        if(type == 2)
            message.what = 3;
        try
        {
            String key = bundle.getString("json_cache_key");
            ArrayList<HashMap<String, Object>> list = CacheManager.getInstance().loadList(key);
            // A null or empty list appends nothing but still reaches the final send, so the caller
            // gets its what 1 or 3 either way.
            if(list != null && list.size() > 0)
            {
                for(int i = 0; i < list.size(); i++)
                {
                    HashMap<String, Object> hashmap = list.get(i);
                    // The first cached map that appendRecord rejects sends what 2 and returns,
                    // so the final message is skipped.
                    if(ClientTradeRecordActivity.appendRecord(activity, hashmap))
                        continue;
                    activity.handler.sendEmptyMessage(2);
                    list.clear();
                    return;
                }

                // Once every map is accepted, the list returned by loadList is cleared before the
                // success message goes out.
                list.clear();
            }
        }
        catch(Exception exception)
        {
            // A failure while loading or appending is only printed, and execution falls through to
            // send the message prepared above.
            exception.printStackTrace();
        }
        activity.handler.sendMessage(message);
    }
}
