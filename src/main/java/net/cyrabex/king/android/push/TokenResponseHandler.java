/*
 * Handles the reply to a token request. A what 1 reply with respCode 0000 stores access_token in
 * BaseApplication, with an absent token stored as an empty string, then submits BaiduBindRunnable
 * through AsyncExecutor. A reply without "json_return" ends the chain. A non-0000 code, or any
 * other what, sends message 1 to serviceHandler after 10 seconds while tokenRetryCount is at most
 * 5. Since requestToken raises the count before each send, up to six requests go out.
 */
package net.cyrabex.king.android.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AsyncExecutor;

final class TokenResponseHandler extends Handler {
    final PushService service;
    TokenResponseHandler(PushService s) {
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
                        String access_token = bundle.getString("access_token");
                        if (access_token == null)
                            access_token = "";
                        BaseApplication.accessToken = access_token;
                        if (access_token != null)
                            AsyncExecutor.submit2(new BaiduBindRunnable(service));
                        else
                            service.tokenRequesting = false;
                    } else if (service.tokenRetryCount <= 5)
                        service.serviceHandler.sendEmptyMessageDelayed(1, 10000L);
                    else
                        service.tokenRequesting = false;
                } else {
                    service.tokenRequesting = false;
                }
                break;
            default:
                if (service.tokenRetryCount <= 5)
                    service.serviceHandler.sendEmptyMessageDelayed(1, 10000L);
                else
                    service.tokenRequesting = false;
                break;
        }
    }
}
