/*
 * Handler for a further page of the pre-authorization list. On code 0000 only pendingRecords is
 * emptied before runListTask runs with type 2. Records, paging and list visibility are left as
 * they are, so the new page adds to what is shown.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

final class ListResultHandler extends Handler {
    final PreAuthorizationListActivity activity;

    ListResultHandler(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message m) {
        Bundle data = m.getData();
        switch (m.what) {
            default:
                // Any what other than 1 forwards an empty what-2 message without the Bundle.
                activity.handler.sendEmptyMessage(2);
                return;
            case 1:
                if (data != null && data.containsKey("json_return")) {
                    String respCode = data.getString("respCode");
                    String resperr = data.getString("resperr");
                    if (respCode != null && respCode.equals("0000")) {
                        if (activity.pendingRecords != null && activity.pendingRecords.size() >= 0) activity.pendingRecords.clear();
                        else activity.pendingRecords = new ArrayList<>();
                        PreAuthorizationListActivity.runListTask(activity, data, 2);
                        return;
                    }
                    // A failure reply is reported as what 2. obj carries respCode and resperr only
                    // when a code was present; a what-1 message without json_return sends nothing.
                    Message msg = activity.handler.obtainMessage();
                    if (respCode == null) {
                        msg.what = 2;
                        activity.handler.sendMessage(msg);
                        return;
                    } else {
                        HashMap result = new HashMap();
                        result.put("respCode", respCode);
                        result.put("resperr", resperr);
                        msg.obj = result;
                    }
                    msg.what = 2;
                    activity.handler.sendMessage(msg);
                    return;
                }
                break;
        }
    }
}
