/*
 * Timer task that reports a no-device condition to the search screen.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.TimerTask;

import net.cyrabex.king.android.util.Logger;

final class SearchNoDeviceTimerTask2 extends TimerTask {

    final SearchActivity activity;

    SearchNoDeviceTimerTask2(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void run() {

        Logger.logDebug("DIALOG_NO_USEFUL_DEVICE");

        // run executes on the Timer's background thread, so the report is posted to
        // activity.handler as message 25 with arg1 8 instead of touching the UI here.
        Message searchMsg = Message.obtain();
        searchMsg.what = 25;
        searchMsg.arg1 = 8;
        activity.handler.sendMessage(searchMsg);

    }

}
