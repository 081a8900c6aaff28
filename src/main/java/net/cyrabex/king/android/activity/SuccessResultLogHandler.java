/*
 * Handler that only logs results: message 1 logs the "success" string from the bundle and message
 * 4 logs the "http_error" code; every other what is ignored.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.Logger;

final class SuccessResultLogHandler extends Handler {

    final SuccessResultActivity activity;

    SuccessResultLogHandler(SuccessResultActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle data = msg.getData();

        switch (msg.what) {

            case 1:

                if (data != null) {

                    Logger.logWarn("ret:" + data.getString("success"));

                }

                break;

            case 4:

                // Bundle.getInt returns 0 when the key is missing, so a message 4 without that key
                // logs "error:0".
                Logger.logWarn("error:" + data.getInt("http_error"));

                break;

            default:

                break;

        }

    }

}
