/*
 * Differs from the page and list handlers by resetting records as well as newRecords and by
 * updating the view and timestamp. All three report failures to activity.handler as what 2. After
 * the activity is destroyed, every message is dropped.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * Handles a full reload. On "0000" it hides the list, stamps lastUpdateTime and empties records
 * and newRecords, then calls parseTradeList in mode 1.
 */
final class RechargeRecordLoadHandler extends Handler {
    final ClientRechargeRecordActivity activity;

    RechargeRecordLoadHandler(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        boolean z;
        // destroyed is checked first, so a late reply changes no list, view or time.
        z = this.activity.destroyed;
        if (z) {
            return;
        }
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                // A case-1 message without json_return is dropped quietly. The list stays visible,
                // and no failure is reported.
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                if (string != null && string.equals("0000")) {
                    // The list view is hidden before parsing starts. Nothing in this class makes
                    // it visible again.
                    this.activity.tradeListView.setVisibility(View.GONE);
                    // lastUpdateTime is stamped only on success, so a failed reload keeps the
                    // previous time.
                    this.activity.lastUpdateTime = CommonUtils.getTimeWithOffset();
                    // Both lists are created or emptied before parseTradeList, so nothing from an
                    // earlier load remains when this reply is processed.
                    if (this.activity.records == null || this.activity.records.size() < 0) {
                        this.activity.records = new ArrayList();
                    } else {
                        this.activity.records.clear();
                    }
                    if (this.activity.newRecords == null || this.activity.newRecords.size() < 0) {
                        this.activity.newRecords = new ArrayList();
                    } else {
                        this.activity.newRecords.clear();
                    }
                    ClientRechargeRecordActivity.parseTradeList(this.activity, data, 1);
                    return;
                }
                // On failure, obj holds a map of respCode and resperr only when a respCode came
                // back, and stays null otherwise. Example: "1001" with "x" sends what 2 with
                // {respCode=1001, resperr=x}.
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
