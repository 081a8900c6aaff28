/*
 * Turns the card recharge trade reply into the end of the process screen through finishWithResult,
 * which counts as success only for respCode "0000". Once the activity is destroyed or has timed
 * out, a message changes nothing and finishWithResult is not called.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class CardTradeProcessHandler extends Handler {
    final ClientRechargeCardTradeProcessActivity activity;

    CardTradeProcessHandler(ClientRechargeCardTradeProcessActivity clientRechargeCardTradeProcessActivity) {
        this.activity = clientRechargeCardTradeProcessActivity;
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
        // includes a case-1 message without "json_return", which then returns with no result.
        this.activity.resultReceived = true;
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                // A reply that is not a success falls through here. A present respCode is copied
                // into response together with its resperr, while a missing respCode sets
                // needSearchResult instead.
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                // Example: respCode "0000" finishes as success and passes the whole bundle;
                // respCode "1001" stores both fields and finishes as failure with a null bundle.
                if (string != null && string.equals("0000")) {
                    this.activity.finishWithResult(true, data);
                    return;
                }
                if (string != null) {
                    this.activity.response.put("respCode", string);
                    this.activity.response.put("resperr", string2);
                } else {
                    this.activity.needSearchResult = true;
                }
                this.activity.finishWithResult(false, null);
                return;
            // Any what value other than 1 is handled like a reply with no respCode:
            // needSearchResult is set and the screen finishes as failed.
            default:
                this.activity.needSearchResult = true;
                this.activity.finishWithResult(false, null);
                return;
        }
    }
}
