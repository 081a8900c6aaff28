/*
 * Asks the shared reader to run MacKeyEncryptAll over the cardpin held in
 * BaseApplication.tradeInfo, with argument 5, on whatever thread runs this task.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

final class MacRunnable implements Runnable {
    final ReaderActivity activity;

    MacRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        Logger.logInfo("计算mac的cardpin block");
        ReaderHolder.reader.MacKeyEncryptAll(BaseApplication.tradeInfo.getCardpin(), 5);
    }
}
