/*
 * Runnable that refills the record activity from cache. It reads the list stored under the
 * bundle's json_cache_key, passes each entry to appendRecord in order, then sends a completion
 * message to the activity's handler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;

final class RechargeRecordCacheLoader implements Runnable {
    final Bundle bundle;
    final ClientRechargeRecordActivity activity;
    final int type;

    RechargeRecordCacheLoader(ClientRechargeRecordActivity clientRechargeRecordActivity, int i, Bundle bundle) {
        this.activity = clientRechargeRecordActivity;
        this.type = i;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Message message = this.activity.handler.obtainMessage();
        // type selects the completion code: type 1 sends what 1 and type 2 sends what 3. Any other
        // type leaves what at the 0 that obtainMessage starts with.
        if (this.type == 1) {
            message.what = 1;
        } else if (this.type == 2) {
            message.what = 3;
        }
        try {
            String string = this.bundle.getString("json_cache_key");
            ArrayList<HashMap<String, Object>> list = CacheManager.getInstance().getList(string);
            // A null or empty cached list skips the loop, and the completion message is still
            // sent.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The first record that appendRecord rejects stops the load. Message 2 is sent,
                    // and the prepared message is never sent.
                    if (!ClientRechargeRecordActivity.appendRecord(this.activity, list.get(i))) {
                        this.activity.handler.sendEmptyMessage(2);
                        list.clear();
                        return;
                    }
                }
                // After every entry has been appended, the list is cleared.
                list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.handler.sendMessage(message);
    }
}
