/*
 * Background task that waits for the main activity's init and resume states and then posts a
 * result code. It polls initState every 200 ms while it is 0. If initState is then not 2, it posts
 * 19 to mainHandler, waits while the state is 1, and sends the delay code on 2 or 255 otherwise.
 * If initState was already 2, it branches on resumeState instead. A destroyed activity ends any
 * wait early and skips onNetworkChecked.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.util.Logger;

final class MainNetworkCheckTask implements Runnable {
    /**
     * Sent as the what code of an empty message, not used as a time span.
     */
    final int delay;
    final Handler handler;
    final QfMainActivity activity;

    MainNetworkCheckTask(QfMainActivity paramQfMainActivity, Handler paramHandler, int paramInt)
    {
        this.activity = paramQfMainActivity;
        this.handler = paramHandler;
        this.delay = paramInt;
    }

    @Override
    public final void run()
    {
        // The sleep loops block the calling thread, so this task belongs on a worker thread, not
        // the UI thread.
        while (this.activity.initState == 0)
        {
            if (this.activity.destroyed)
                return;
            try
            {
                Logger.logInfo("apiResult为休眠200");
                // An interrupt is only printed and the loop keeps polling, so interrupting the
                // thread does not end the wait.
                Thread.sleep(200L);
            }
            catch (Exception localException1)
            {
                localException1.printStackTrace();
            }
        }
        if (this.activity.initState != 2)
        {
            // Code 19 goes to the activity's own mainHandler, not to the handler passed in.
            this.activity.mainHandler.sendEmptyMessage(19);
            while (this.activity.initState == 1)
            {
                if (this.activity.destroyed)
                    return;
                try
                {
                    Thread.sleep(200L);
                }
                catch (Exception localException2)
                {
                    localException2.printStackTrace();
                }
            }
            // Any state other than 2 after the wait sends 255. Both sends in this branch are
            // skipped when AppGlobals.isOfflineMode is set.
            if (this.activity.initState == 2)
            {
                if (!AppGlobals.isOfflineMode)
                    this.handler.sendEmptyMessage(this.delay);
            }
            else if (!AppGlobals.isOfflineMode)
            {
                this.handler.sendEmptyMessage(255);
            }
        }
        else
        {
            Logger.logInfo("****************checkNetResult为" + this.activity.resumeState + "****************");
            // resumeState 0 and 2 send the delay code at once. States 1 and 4 send 255 and 17 and
            // then wait while the state stays 1. Other values send nothing.
            switch (this.activity.resumeState)
            {
                case 0:
                    if (!AppGlobals.isOfflineMode)
                        this.handler.sendEmptyMessage(this.delay);
                    break;
                case 2:
                    if (!AppGlobals.isOfflineMode)
                        this.handler.sendEmptyMessage(this.delay);
                    break;
                case 1:
                case 4:
                    // Codes 255 and 17 are sent even in offline mode; only the later delay code
                    // checks the offline flag.
                    this.handler.sendEmptyMessage(255);
                    this.activity.mainHandler.sendEmptyMessage(17);
                    while (this.activity.resumeState == 1)
                    {
                        if (this.activity.destroyed)
                            return;
                        try
                        {
                            Thread.sleep(200L);
                        }
                        catch (Exception localException3)
                        {
                            localException3.printStackTrace();
                        }
                    }
                    if ((this.activity.resumeState == 2) && (!AppGlobals.isOfflineMode))
                        this.handler.sendEmptyMessage(this.delay);
                    break;
                default:
                    break;
            }
        }
        // Reached on every path that is not cut short by the activity being destroyed.
        this.activity.onNetworkChecked();
    }
}
