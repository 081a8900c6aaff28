/*
 * Turns the recharge reply into the result screen of the process activity through
 * openResultScreen, which counts as success only for respCode "0000". A message that arrives after
 * the activity is destroyed or has timed out changes nothing.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RechargeProcessHandler extends Handler {
    final ClientRechargeProcessActivity activity;

    RechargeProcessHandler(ClientRechargeProcessActivity clientRechargeProcessActivity) {
        this.activity = clientRechargeProcessActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (this.activity.destroyed) {
            return;
        }
        if (this.activity.timedOut) {
            return;
        }
        // The result counts as received for every message that reaches this point. That
        // includes a case-1 message lacking "json_return", which then opens no result screen.
        ClientRechargeProcessActivity.markResultReceived(this.activity);
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                // In a failed reply, a present respCode is copied into responseParams with its
                // resperr before the failure screen opens. When the code is missing,
                // markNeedSearchResult is called instead.
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                // Example: "0000" opens the success screen; "1001" stores both fields and opens
                // the failure screen.
                if (string != null && string.equals("0000")) {
                    this.activity.openResultScreen(true);
                    return;
                }
                if (string != null) {
                    this.activity.responseParams.put("respCode", string);
                    this.activity.responseParams.put("resperr", string2);
                } else {
                    ClientRechargeProcessActivity.markNeedSearchResult(this.activity);
                }
                this.activity.openResultScreen(false);
                return;
            // Any what value other than 1 is handled like a reply with no respCode.
            default:
                ClientRechargeProcessActivity.markNeedSearchResult(this.activity);
                this.activity.openResultScreen(false);
                return;
        }
    }
}
