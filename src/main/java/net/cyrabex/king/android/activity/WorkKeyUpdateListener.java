/*
 * Completes a work key update that WorkKeyUpdateRunnable started. On success it shows a short
 * toast and posts message 11. It then stores the token from the tck entry and the key version for
 * the terminal, and closes any open dialog held in ReaderHolder. Errors go to handleDeviceError.
 */
package net.cyrabex.king.android.activity;

import com.landicorp.mpos.reader.QPayReaderListeners;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class WorkKeyUpdateListener implements QPayReaderListeners.QPayUpdateWorkKeyListener {
    final WorkKeyUpdateRunnable parent;

    WorkKeyUpdateListener(WorkKeyUpdateRunnable workkeyupdaterunnable) {
        this.parent = workkeyupdaterunnable;
    }

    @Override
    public final void onError(int i, String s) {
        parent.activity.handleDeviceError(i);
    }

    @Override
    public final void onQPayUpdateWorkKeySucc() {
        ToastUtil.showShortToast(parent.activity, "\u66f4\u65b0\u6210\u529f");
        parent.activity.handler.sendEmptyMessage(11);
        // Both entries are cast to String, so responseMap must hold strings or null under these
        // keys.
        String s = (String) parent.activity.responseMap.get("key_version");
        String s1 = (String) parent.activity.responseMap.get("tck");

        BaseApplication.decryptAndStoreToken(parent.activity.terminalId, s1);
        Logger.logWarn((new StringBuilder("onRequestUpdateWorkKeyResult==========termid: ")).append(parent.activity.terminalId).toString());

        BaseApplication.sessionStore.saveKeyVersion(parent.activity.terminalId, s);

        if (ReaderHolder.activeDialog != null) {
            ReaderHolder.activeDialog.finish();
            // Clearing the static reference stops a later success from finishing the same dialog
            // again.
            ReaderHolder.activeDialog = null;
        }
    }
}
