/*
 * Runs ReaderActivity.updateKeys with a Message taken from the pool. It prints and swallows any
 * exception, so the calling thread keeps running.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

final class ReaderMessageRunnable implements Runnable {

    private final ReaderActivity activity;

    ReaderMessageRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Message message = Message.obtain();
            this.activity.updateKeys(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
