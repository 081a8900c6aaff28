/*
 * Turns the recharge query reply into a resultCode on the result activity: 3 for respCode "0000",
 * 4 for any other respCode, and 2 for a missing code or any what other than 1. The dispatch
 * runnable waits for this field to change.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class RechargeResultHandler extends Handler {
    final ClientRechargeResultActivity activity;

    RechargeResultHandler(ClientRechargeResultActivity clientRechargeResultActivity) {
        this.activity = clientRechargeResultActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                // A case-1 message without json_return changes nothing, so resultCode keeps its
                // current value.
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                if (string != null && string.equals("0000")) {
                    this.activity.resultCode = 3;
                    return;
                } else if (string != null) {
                    this.activity.responseParams.put("respCode", string);
                    this.activity.responseParams.put("resperr", string2);
                    this.activity.resultCode = 4;
                    return;
                } else {
                    this.activity.resultCode = 2;
                    return;
                }
            default:
                this.activity.resultCode = 2;
                return;
        }
    }
}
