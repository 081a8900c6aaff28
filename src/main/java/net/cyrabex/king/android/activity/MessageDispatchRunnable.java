/*
 * Obtains a fresh Message on a background task and passes it, with the held activity, to
 * UnkonwResultActivity.access$5100. Any exception is printed and not rethrown.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

final class MessageDispatchRunnable implements Runnable {
    final UnkonwResultActivity activity;

    MessageDispatchRunnable(UnkonwResultActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        try {
            Message msg = Message.obtain();
            UnkonwResultActivity.access$5100(this.activity, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
