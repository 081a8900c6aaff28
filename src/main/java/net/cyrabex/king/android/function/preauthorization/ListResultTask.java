/*
 * Runnable that moves the records of a cached server reply into the list activity through
 * addRecord. It then reports the outcome on activity.handler with a what chosen by resultType.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;

final class ListResultTask implements Runnable {
    final PreAuthorizationListActivity activity;
    final Bundle bundle;
    final int resultType;

    ListResultTask(PreAuthorizationListActivity activity, int type, Bundle bd) {
        this.activity = activity;
        resultType = type;
        bundle = bd;
    }

    @Override
    public final void run() {
        Message msg = activity.handler.obtainMessage();
        // resultType 1 gives what 1, 2 gives what 3 and 3 gives what 4; any other type leaves what
        // unset.
        if (resultType == 1)
            msg.what = 1;
        else if (resultType == 2)
            msg.what = 3;
        else if (resultType == 3)
            msg.what = 4;
        try {
            // json_cache_key names a list held by CacheManager. A null or empty list adds nothing
            // but still sends the result message.
            String key = bundle.getString("json_cache_key");
            ArrayList records = CacheManager.getInstance().getList(key);
            if (records != null && records.size() > 0) {
                for (int j = 0; j < records.size(); j++) {
                    HashMap record = (HashMap) records.get(j);
                    // One record rejected by addRecord sends what 2 instead of the result
                    // message. The cached list is still emptied.
                    if (!PreAuthorizationListActivity.addRecord(activity, record)) {
                        activity.handler.sendEmptyMessage(2);
                        records.clear();
                        return;
                    }
                }
                // Once every record is accepted the cached list is emptied, so its entries are not
                // kept in the cache after being handed to the activity.
                records.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendMessage(msg);
    }
}
