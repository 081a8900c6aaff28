/*
 * Init callback for TeachUsersActivity: each outcome stores its data in responseData, posts a
 * message to the activity handler and records a result code in BaseApplication.initResult,
 * creating that object when it is null. Success records 0 and posts 0; timeout and error both
 * record and post 3. TeachUsersResultPollRunnable waits on that code and maps 0 to message 6 and 3
 * to message 7.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.InitCallback;

final class TeachUsersTradeCallback implements InitCallback {

    final TeachUsersActivity activity;

    TeachUsersTradeCallback(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onResult(int code, HashMap<String, Object> data) {

        if (BaseApplication.initResult == null) {

            BaseApplication.initResult = new InitResult();

        }

        Message msg2 = activity.handler.obtainMessage();

        activity.responseData = data;

        msg2.what = 0;
        activity.handler.sendMessage(msg2);

        // setResult runs after the message is sent, so the poll loop picks up the new code on its
        // next 200 ms check, independent of when the handler runs.
        BaseApplication.initResult

                .setResult(0);

    }

    @Override
    public final void onTimeout(HashMap<String, Object> data) {

        Message msg2 = activity.handler.obtainMessage();

        activity.responseData = data;

        msg2.what = 3;
        activity.handler.sendMessage(msg2);

        if (BaseApplication.initResult == null) {

            BaseApplication.initResult = new InitResult();

        }

        BaseApplication.initResult

                .setResult(3);

    }

    @Override
    public final boolean isCancelled() {

        return false;

    }

    @Override
    public final void onError(HashMap<String, Object> data) {

        Message msg2 = activity.handler.obtainMessage();

        activity.responseData = data;

        msg2.what = 3;

        activity.handler.sendMessage(msg2);

        if (BaseApplication.initResult == null) {

            BaseApplication.initResult = new InitResult();

        }

        BaseApplication.initResult

                .setResult(3);

    }

}
