/*
 * Waits until BaseApplication.posInitialized is true, then installs a new QposCallbackHandler for
 * the activity as ReaderHolder.callbackHandler and registers it with ReaderHolder.reader.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.QposCallbackHandler;
import net.cyrabex.king.android.base.ReaderHolder;

final class ListenerInitRunnable implements Runnable {
    final ReaderActivity activity;

    ListenerInitRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        // Polls every 200 ms and blocks the running thread; an interrupt is printed and the loop
        // keeps waiting, so only the flag ends it.
        while (!BaseApplication.posInitialized) {

            try {
                Thread.sleep(200L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
        ReaderHolder.callbackHandler = new QposCallbackHandler(activity);
        ReaderHolder.callbackHandler.setTradeParams(activity.clientSn, activity.amountString, activity.txDateTime, activity.tradeType);
        // Trade parameters, handler and context are all set before initListener, so the handler is
        // complete when the reader receives it.
        ReaderHolder.callbackHandler.handler = activity.handler;

        ReaderHolder.callbackHandler.context = activity;
        ReaderHolder.reader.initListener(ReaderHolder.callbackHandler);
    }
}
