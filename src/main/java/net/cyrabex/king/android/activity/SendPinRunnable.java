/*
 * Sends the fixed string "000000" to the shared reader's sendPin on whatever thread runs this
 * task.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;

final class SendPinRunnable implements Runnable {
    final ReaderActivity activity;

    SendPinRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        ReaderHolder.reader.sendPin("000000");
    }
}
