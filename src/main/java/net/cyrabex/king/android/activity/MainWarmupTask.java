/*
 * Runnable that only calls HttpClientFactory.warmUp, so posting it to an executor runs the warm-up
 * off the calling thread.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.network.HttpClientFactory;

final class MainWarmupTask implements Runnable {
    final QfMainActivity.MainHandler helper;

    MainWarmupTask(QfMainActivity.MainHandler paramMainHandler)
    {
        this.helper = paramMainHandler;
    }

    @Override
    public final void run()
    {
        HttpClientFactory.warmUp();
    }
}
