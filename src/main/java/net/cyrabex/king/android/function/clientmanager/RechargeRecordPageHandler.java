/*
 * Adds a further page to the records already held, because nothing is cleared before
 * parseTradeList runs. After the activity is destroyed, messages are dropped. A non-"0000" code or
 * a what other than 1 is sent to activity.handler as what 2.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Handles a further page of records. On "0000" the data goes to parseTradeList in mode 1 without
 * clearing records or newRecords first.
 */
final class RechargeRecordPageHandler extends Handler {
    final ClientRechargeRecordActivity activity;

    RechargeRecordPageHandler(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        boolean z;
        z = this.activity.destroyed;
        if (z) {
            return;
        }
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                // A case-1 message without json_return is dropped quietly, and no failure is
                // reported.
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                if (string != null && string.equals("0000")) {
                    ClientRechargeRecordActivity.parseTradeList(this.activity, data, 1);
                    return;
                }
                // obj holds a map of respCode and resperr only when a respCode came back. Example:
                // "1001" with "x" sends what 2 with {respCode=1001, resperr=x}.
                Message obtainMessage = this.activity.handler.obtainMessage();
                if (string != null) {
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
