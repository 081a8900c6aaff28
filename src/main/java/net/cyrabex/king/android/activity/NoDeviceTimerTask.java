/*
 * Timer task that, when it fires on the Timer's thread, posts message 16 with arg1 12 (the char
 * '\f') to the activity's handler, which processes it on its own looper.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import net.cyrabex.king.android.util.Logger;

import java.util.TimerTask;

final class NoDeviceTimerTask extends TimerTask {
    final ReaderActivity activity;

    NoDeviceTimerTask(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        Logger.logDebug("DIALOG_NO_USEFUL_DEVICE");
        Message message = Message.obtain();
        message.what = 16;
        message.arg1 = '\f';
        this.activity.handler.sendMessage(message);
    }
}
