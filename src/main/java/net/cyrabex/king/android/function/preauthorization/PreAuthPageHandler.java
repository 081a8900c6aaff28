/*
 * Handles the reply for a further page of the pre-authorization list. A message with what 1 and a
 * json_return bundle is checked for respCode 0000. Success hands the bundle to runListTask with
 * mode 1 and leaves the existing records in place. Any other code goes to the activity's handler
 * as message 2, with respCode and resperr in a map when a code exists. Other message types send an
 * empty message 2.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class PreAuthPageHandler extends Handler
{

    final PreAuthorizationListActivity activity;

    PreAuthPageHandler(PreAuthorizationListActivity preauthorizationlistactivity)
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
        case 1:
            // A bundle without json_return is dropped, and nothing is sent to the activity.
            if(bundle == null || !bundle.containsKey("json_return"))
                break;
            String s1 = bundle.getString("respCode");
            String s2 = bundle.getString("resperr");
            if(s1 != null && s1.equals("0000"))
            {
                PreAuthorizationListActivity.runListTask(activity, bundle, 1);
            } else
            {
                Message message2 = activity.handler.obtainMessage();
                if(s1 != null)
                {
                    HashMap hashmap = new HashMap();
                    hashmap.put("respCode", s1);
                    hashmap.put("resperr", s2);
                    message2.obj = hashmap;
                }
                message2.what = 2;
                activity.handler.sendMessage(message2);
            }
            break;

        default:
            activity.handler.sendEmptyMessage(2);
            break;
        }
    }
}
