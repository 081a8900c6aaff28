/*
 * Callback that forwards a request's outcome to the TeachUsersActivity handler: it stores the
 * result map in activity.responseData and posts a message, which the handler processes later on
 * its own thread.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.util.MapCallback;

/**
 * Failure and cancel both post 9 and success posts 8. The data goes through activity.responseData,
 * which each call overwrites.
 */
final class TeachUsersStatusCallback implements MapCallback {

    final TeachUsersActivity activity;

    TeachUsersStatusCallback(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onFailure(HashMap<String, Object> data) {

        Message msg = activity.handler.obtainMessage();

        // responseData is written before sendMessage, so the handler already sees this call's map
        // when message 9 arrives.
        activity.responseData = data;

        msg.what = 9;

        activity.handler.sendMessage(msg);

    }

    @Override
    public final void onSuccess(HashMap<String, Object> data) {

        Message msg = activity.handler.obtainMessage();

        // Same order as in onFailure: the data is in place before message 8 is sent.
        activity.responseData = data;

        msg.what = 8;

        activity.handler.sendMessage(msg);

    }

    /**
     * Cancel is handled exactly like failure.
     */
    @Override
    public final void onCancel(HashMap<String, Object> data) {

        Message msg = activity.handler.obtainMessage();

        activity.responseData = data;

        msg.what = 9;

        activity.handler.sendMessage(msg);

    }

}
