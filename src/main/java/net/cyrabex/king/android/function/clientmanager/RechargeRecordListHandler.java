/*
 * Unlike the full-reload handler, this one leaves records alone and only resets newRecords before
 * parsing. A failure leaves both lists as they are, and activity.handler decides how to react.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles a record reply with mode 2. On "0000", newRecords is emptied and the data goes to
 * parseTradeList. Failures are forwarded to activity.handler as message 2.
 */
final class RechargeRecordListHandler extends Handler {
    final ClientRechargeRecordActivity activity;

    RechargeRecordListHandler(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        boolean z;
        // destroyed is checked first, so a reply that arrives after the screen is gone changes no
        // list and sends nothing.
        z = this.activity.destroyed;
        if (z) {
            return;
        }
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                // A case-1 message without json_return is dropped quietly, and no failure message
                // is sent.
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                if (string != null && string.equals("0000")) {
                    // newRecords is created when null and otherwise emptied, so parseTradeList
                    // starts with no leftover new records.
                    if (this.activity.newRecords == null || this.activity.newRecords.size() < 0) {
                        this.activity.newRecords = new ArrayList();
                    } else {
                        this.activity.newRecords.clear();
                    }
                    ClientRechargeRecordActivity.parseTradeList(this.activity, data, 2);
                    return;
                }
                // On failure, the message to activity.handler carries a map of respCode and
                // resperr in obj only when a respCode came back; otherwise obj stays null.
                Message obtainMessage = this.activity.handler.obtainMessage();
                if (string != null) {
                    // Example: respCode "1001" with resperr "x" sends what 2 with obj
                    // {respCode=1001, resperr=x}.
                    HashMap hashMap = new HashMap();
                    hashMap.put("respCode", string);
                    hashMap.put("resperr", string2);
                    obtainMessage.obj = hashMap;
                }
                obtainMessage.what = 2;
                this.activity.handler.sendMessage(obtainMessage);
                return;
            // Any what value other than 1 sends an empty what 2 with no obj.
            default:
                this.activity.handler.sendEmptyMessage(2);
                return;
        }
    }
}
