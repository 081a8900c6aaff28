/*
 * Callback for a request whose response map is stored in the activity's loginResponse and then
 * signalled to mainHandler by code. Cancel posts 11. Success posts 5 for userCode 1 to 4 and 6 for
 * any other number. Failure posts 8 for respCode 1116 and 7 for any other or missing respCode. The
 * map is stored before each send, so the handler can read it.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.util.MapCallback;

final class MainResultCallback implements MapCallback {
    final QfMainActivity activity;

    MainResultCallback(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onCancel(HashMap<String, Object> paramHashMap)
    {
        Message localMessage = new Message();
        this.activity.loginResponse = paramHashMap;
        localMessage.what = 11;
        this.activity.mainHandler.sendMessage(localMessage);
    }

    @Override
    public final void onSuccess(HashMap<String, Object> paramHashMap)
    {
        Message localMessage = new Message();
        this.activity.loginResponse = paramHashMap;
        // userCode must be present and numeric. A null or non-numeric value throws before any
        // message is sent. For example, "3" gives 5 and "9" gives 6.
        switch (Integer.parseInt((String)this.activity.loginResponse.get("userCode")))
        {
            case 1:
            case 2:
            case 3:
            case 4:
                localMessage.what = 5;
                break;
            default:
                localMessage.what = 6;
                break;
        }
        this.activity.mainHandler.sendMessage(localMessage);
    }

    @Override
    public final void onFailure(HashMap<String, Object> paramHashMap)
    {
        Message localMessage = new Message();
        this.activity.loginResponse = paramHashMap;
        // The null check comes first, so a response without respCode falls through to code 7.
        if ((this.activity.loginResponse.get("respCode") != null) && (((String)this.activity.loginResponse.get("respCode")).equals("1116")))
        {
            localMessage.what = 8;
            this.activity.mainHandler.sendMessage(localMessage);
        }
        else
        {
            localMessage.what = 7;
            this.activity.mainHandler.sendMessage(localMessage);
        }
    }
}
