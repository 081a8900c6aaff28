/*
 * Handles, on the main thread, the reply to a fresh query of the pre-authorization list. A message
 * with what 1 and a json_return bundle is checked for respCode 0000. On success the list is
 * hidden, paging is reset, records and pendingRecords are emptied or created, and the list task
 * runs with mode 3. A failing code is passed to the activity's handler as message 2, and any other
 * what sends an empty message 2.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

final class PreAuthListHandler extends Handler
{

    final PreAuthorizationListActivity activity;

    PreAuthListHandler(PreAuthorizationListActivity preauthorizationlistactivity)
    {
        activity = preauthorizationlistactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        Bundle bundle;
        bundle = message.getData();
        switch(message.what)
        {
        default:
            activity.handler.sendEmptyMessage(2);
            break;

        case 1:
            // A bundle without json_return ends handling here, and no error message 2 is sent.
            if(bundle == null || !bundle.containsKey("json_return"))
                break;
            String s1 = bundle.getString("respCode");
            String s3 = bundle.getString("resperr");
            if(s1 == null || !s1.equals("0000"))
            {
                Message message2 = activity.handler.obtainMessage();
                // A null respCode leaves obj unset, so the receiver of message 2 gets no code or
                // text, the same as in the default case.
                if(s1 != null)
                {
                    HashMap hashmap = new HashMap();
                    hashmap.put("respCode", s1);
                    hashmap.put("resperr", s3);
                    message2.obj = hashmap;
                }
                message2.what = 2;
                activity.handler.sendMessage(message2);
            } else
            {
                activity.listView.setVisibility(View.GONE);
                PreAuthorizationListActivity.resetPage(activity);
                // size() >= 0 always holds, so these tests only check for null: an existing list
                // is cleared in place and a null one is replaced.
                if(activity.records != null && activity.records.size() >= 0)
                    activity.records.clear();
                else
                    activity.records = new ArrayList();
                if(activity.pendingRecords != null && activity.pendingRecords.size() >= 0)
                    activity.pendingRecords.clear();
                else
                    activity.pendingRecords = new ArrayList();
                // Both lists are emptied before the task runs with mode 3, whereas the page
                // handler runs mode 1 and leaves the lists as they are.
                PreAuthorizationListActivity.runListTask(activity, bundle, 3);
            }
            break;
        }
    }
}
