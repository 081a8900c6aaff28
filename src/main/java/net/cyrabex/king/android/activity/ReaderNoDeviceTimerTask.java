/*
 * Timer callback used when no usable reader is found. It runs on the Timer's background thread, so
 * it posts message 16 with arg1 12 to ReaderActivity's handler and never touches views directly.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.TimerTask;

import net.cyrabex.king.android.util.Logger;

final class ReaderNoDeviceTimerTask extends TimerTask {

    private final ReaderActivity activity;

    ReaderNoDeviceTimerTask(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.logDebug("DIALOG_NO_USEFUL_DEVICE");
        Message msg = Message.obtain();
        msg.what = 16;
        msg.arg1 = 12;
        activity.handler.sendMessage(msg);
    }

}
