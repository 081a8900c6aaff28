/*
 * Waits on a worker thread, checking every 200 ms, until pendingState leaves -1. It then sends
 * that value as the message code to the activity's resultHandler, with queryFinished as the
 * message object.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

final class StatusPollRunnable implements Runnable {
    final UnkonwResultActivity activity;

    StatusPollRunnable(UnkonwResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // wait until a query handler has chosen the next message
        while (this.activity.pendingState == -1) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The state is read again here rather than cached from the loop, so the value sent is the
        // one written last.
        Message msg = Message.obtain();
        msg.what = this.activity.pendingState;
        msg.obj = this.activity.queryFinished;
        this.activity.resultHandler.sendMessage(msg);
    }
}
