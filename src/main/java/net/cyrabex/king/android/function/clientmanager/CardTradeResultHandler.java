/*
 * Turns the card recharge query reply into a searchCount code on the result activity: 3 for
 * respCode "0000", 4 for any other respCode, and 2 for a missing code or any what other than 1.
 * The dispatch runnable waits for this field to change.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class CardTradeResultHandler extends Handler {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultHandler(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 1:
                // A case-1 message without json_return changes nothing, so searchCount keeps its
                // current value.
                if (data == null || !data.containsKey("json_return")) {
                    return;
                }
                String string = data.getString("respCode");
                String string2 = data.getString("resperr");
                if (string != null && string.equals("0000")) {
                    // card_balance is optional. When it is absent, cardBalance keeps its earlier
                    // value even though the query succeeded.
                    if (data != null && data.containsKey("card_balance")) {
                        this.activity.cardBalance = data.getString("card_balance");
                    }
                    this.activity.searchCount = 3;
                    return;
                } else if (string != null) {
                    this.activity.response.put("respCode", string);
                    this.activity.response.put("resperr", string2);
                    this.activity.searchCount = 4;
                    return;
                } else {
                    this.activity.searchCount = 2;
                    return;
                }
            default:
                this.activity.searchCount = 2;
                return;
        }
    }
}
