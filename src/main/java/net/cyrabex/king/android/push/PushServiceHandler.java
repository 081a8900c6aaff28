/*
 * Runs delayed retries on the service's handler: what 1 calls requestToken and what 2 calls
 * sendBindData; other values are ignored.
 */
package net.cyrabex.king.android.push;

import android.os.Handler;
import android.os.Message;

final class PushServiceHandler extends Handler {
    final PushService service;
    PushServiceHandler(PushService s) {
        service = s;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                service.requestToken();
                break;
            case 2:
                service.sendBindData();
                break;
        }
    }
}
