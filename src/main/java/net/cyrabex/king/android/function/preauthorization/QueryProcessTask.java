package net.cyrabex.king.android.function.preauthorization;

import android.os.Message;

import net.cyrabex.king.android.apis.payserver.PreAuthComplete;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

final class QueryProcessTask implements Runnable {
    final PreAuthorizationCompleteProcessActivity activity;

    QueryProcessTask(PreAuthorizationCompleteProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only a run that finds retryCount at 1 proceeds. It sets the count to 2 under the lock,
        // so any later run returns at once.
        synchronized (PreAuthorizationCompleteProcessActivity.lock) {
            Logger.logWarn("start");
            if (AppGlobals.retryCount != 1) {
                Logger.logWarn("return");
                return;
            }
            AppGlobals.retryCount = 2;
            Logger.logWarn("end");
        }
        try {
            Message msg = Message.obtain();
            AppGlobals.isDebugMode = true;
            BaseApplication.processing = true;
            PreAuthComplete preAuthComplete = new PreAuthComplete(activity);
            activity.resultMap = preAuthComplete.parseResponse();
            // timeout and error must be present as Booleans. A missing key throws on unboxing, and
            // the catch below sends no message. A timeout calls markUnknownResult and then sends 2; an
            // error sends 2; otherwise 3 is sent.
            if ((Boolean) activity.resultMap.get("timeout")) {
                PreAuthorizationCompleteProcessActivity.markUnknownResult(activity);
                msg.what = 2;
                activity.handler.sendMessage(msg);
                return;
            }
            if ((Boolean) activity.resultMap.get("error")) {
                msg.what = 2;
                activity.handler.sendMessage(msg);
                return;
            } else {
                msg.what = 3;
                activity.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }
}
