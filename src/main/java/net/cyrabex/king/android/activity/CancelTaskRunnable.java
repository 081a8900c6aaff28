/*
 * Runs the cancel step of a card-reading screen. It records analytics first. Then, only when
 * ReaderHolder holds a reader, it stops the reader in the way BaseApplication.appMode selects,
 * reports a failed result to any waiting trade-cloud callback, clears the stored current trade
 * info and posts message 37 to the activity's handler. The time that teardown takes is logged in
 * milliseconds.
 */
package net.cyrabex.king.android.activity;

import android.text.TextUtils;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class CancelTaskRunnable implements Runnable {
    final ReaderActivity activity;

    CancelTaskRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        AnalyticsHelper.onEventAsync(activity, "SWIPE_USER_CANCEL_TITLEBAR");
        // Cancel reasons are recorded only for trade type 1. Other tradeChannel values log nothing.
        if (activity.tradeType == 1) {
            if (ReaderHolder.tradeChannel == -1) {
                AnalyticsHelper.onEvent(activity, "TITLEBAR_CANCEL");
                Logger.logWarn("TITLEBAR_CANCEL");
            } else if (ReaderHolder.tradeChannel == 1) {
                AnalyticsHelper.onEvent(activity, "NOTIC_TITLEBAR_CANCEL");
                Logger.logWarn("NOTIC_TITLEBAR_CANCEL");
            } else if (ReaderHolder.tradeChannel == 2) {
                AnalyticsHelper.onEvent(activity, "IC_TITLEBAR_CANCEL");
                Logger.logWarn("IC_TITLEBAR_CANCEL");
            }
        }

        // With no reader present nothing below runs, so no result reaches the callback and the
        // trade info is left as it is.
        if (ReaderHolder.reader != null) {
            long l = System.currentTimeMillis();
            if (BaseApplication.appMode == 1) {
                // Mode 1 stops the reader only while isReaderActive() is true; the field is read
                // again so the close calls run only if it is still set.
                if (activity.isReaderActive()) {
                    activity.handler.sendEmptyMessage(36);
                    if (ReaderHolder.reader != null) {
                        ReaderHolder.reader.closeAudio();
                        ReaderHolder.reader.resetPosStatus();
                    }
                }
            } else if (BaseApplication.appMode == 2) {
                // Mode 2 always posts message 36, cancels reading and closes the devices; any
                // other mode skips the device steps but still runs the ones below.
                activity.handler.sendEmptyMessage(36);
                ReaderActivity.cancelCardReading(activity);
                ReaderActivity.closeDevices();
            }
            if (ReaderHolder.tradeCloudCallback != null) {
                CallbackResultSender.sendResult(activity.getApplicationContext(), false);
            }
            if (!TextUtils.isEmpty(BaseApplication.sessionStore.getCurrentTradeInfo())) {
                BaseApplication.sessionStore.putValue("current_tradeinfo", "");
            }
            activity.handler.sendEmptyMessage(37);
            Logger.logWarn((new StringBuilder("cancel 用时：")).append(System.currentTimeMillis() - l).toString());
        }
    }
}
