/*
 * Maps an incoming message code to a follow-up code and sends it through the activity's handler:
 * code 1 becomes 3 or 4 depending on the bundle, code 3 becomes 5, and any other code becomes 4.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.Logger;

final class TradeDetailHandler extends Handler {
    final TradeDetailActivity activity;

    TradeDetailHandler(TradeDetailActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                Logger.logWarn("success");
                Bundle bundle = message.getData();
                // Only a bundle whose "success" string equals "success" yields 3; a null bundle
                // yields 4.
                if (bundle != null && bundle.getString("success").equals("success")) {
					activity.handler.sendEmptyMessage(3);
                } else {
                	activity.handler.sendEmptyMessage(4);
                }
                return;
            }
            case 3: {
                Logger.logWarn("timeout");
                activity.handler.sendEmptyMessage(5);
                return;
            }
            default: {
                Logger.logWarn("default");
                activity.handler.sendEmptyMessage(4);
                return;
            }
        }
    }
}
