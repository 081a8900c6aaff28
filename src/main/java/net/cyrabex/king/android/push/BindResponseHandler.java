/*
 * Handles the reply to a sendBindData request. A what 1 reply with respCode 0000 sets
 * PushService.bindSucceeded and clears bindRequesting; a reply without "json_return" gives up at
 * once. A non-0000 code, or any other what, sends message 2 to serviceHandler 10 seconds later
 * while bindDataRetryCount is at most 5. Since sendBindData raises the count before each send, up
 * to six sends go out.
 */
package net.cyrabex.king.android.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class BindResponseHandler extends Handler {
    final PushService service;
    BindResponseHandler(PushService s) {
        service = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case 1:
                if (bundle != null && bundle.containsKey("json_return")) {
                    String respCode = bundle.getString("respCode");
                    if (respCode != null && respCode.equals("0000")) {
                        PushService.bindSucceeded = true;
                        service.bindRequesting = false;
                    } else if (service.bindDataRetryCount <= 5)
                        service.serviceHandler.sendEmptyMessageDelayed(2, 10000L);
                    else
                        service.bindRequesting = false;
                } else {
                    service.bindRequesting = false;
                }
                break;
            default:
                if (service.bindDataRetryCount <= 5)
                    service.serviceHandler.sendEmptyMessageDelayed(2, 10000L);
                else
                    service.bindRequesting = false;
                break;
        }
    }
}
