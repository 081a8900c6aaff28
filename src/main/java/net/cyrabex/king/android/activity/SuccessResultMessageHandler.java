/*
 * Handler for request results on the success screen that only logs: 3 and 8 log an access error, 2
 * and 6 are ignored, 4 depends on the HTTP code, and any other what falls to the server error log.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.Logger;

final class SuccessResultMessageHandler extends Handler{

    final SuccessResultActivity activity;

    SuccessResultMessageHandler(SuccessResultActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle data = msg.getData();

        switch (msg.what) {

            case 1:

                if (data != null && data.containsKey("json_return")) {

                    String respCode = data.getString("respCode");

                    if (respCode != null) {

                        if (respCode.equals("0000")) {



                        }

                    }

                }

                break;

            case 2:
            case 6:

                break;

            case 3:

                Logger.logInfo("access error!");

                break;

            case 4:

                // The test breaks for any code that is neither 401 nor 500: 404 breaks, 403
                // breaks, and a missing key reads as 0 and breaks too.
                if (401 != data.getInt("http_error")

                        && (404 == data.getInt("http_error")

                        || 500 != data.getInt("http_error"))) {

                    break;

                }

                // 401 and 500 fall through to the server error log

            default:

                Logger.logInfo("SERVER_ERROR");

                break;

            // Case order does not affect matching, so what 8 still reaches this branch even though
            // it comes after default.
            case 8:

                Logger.logInfo("access error!");

                break;

        }

    }

}
