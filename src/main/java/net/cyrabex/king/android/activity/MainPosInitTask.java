/*
 * Runnable that resets any existing QPOS reader and then builds a new one for the given
 * communication mode. It wires the new reader's callbacks to the main activity's handler. The
 * shared state lives in ReaderHolder and BaseApplication.posInitialized. The two try blocks are
 * independent, so a failed reset is logged and the new reader is still created.
 */
package net.cyrabex.king.android.activity;

import com.dspread.xpos.QPOSService;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.QposCallbackHandler;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

final class MainPosInitTask implements Runnable {
    final QPOSService.CommunicationMode mode;
    final QfMainActivity activity;

    MainPosInitTask(QfMainActivity paramQfMainActivity, QPOSService.CommunicationMode paramCommunicationMode)
    {
        this.activity = paramQfMainActivity;
        this.mode = paramCommunicationMode;
    }

    @Override
    public final void run()
    {
        try
        {
            // Closes audio, resets status and disconnects Bluetooth in that order; if one call
            // throws, the remaining ones are skipped.
            if (ReaderHolder.reader != null)
            {
                ReaderHolder.reader.closeAudio();
                ReaderHolder.reader.resetPosStatus();
                ReaderHolder.reader.disconnectBT();
            }
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
            Logger.logWarn("--------------------pos reset faild");
        }
        try
        {
            // Replaces the shared reader even when the old one failed to reset.
            ReaderHolder.reader = QPOSService.getInstance(this.mode);
            ReaderHolder.reader.setConext(this.activity);
            // The callback handler is built from the application context, not the activity, and
            // then pointed at mainHandler so reader events reach the main screen.
            ReaderHolder.callbackHandler = new QposCallbackHandler(this.activity.getApplicationContext());
            ReaderHolder.callbackHandler.handler = this.activity.mainHandler;
            // The listener is registered only after the callback handler's target is set.
            ReaderHolder.reader.initListener(ReaderHolder.callbackHandler);
            // Set only after every step above succeeds; any exception clears the flag.
            BaseApplication.posInitialized = true;
            Logger.logWarn("--------------------pos init");
        }
        catch (Exception localException2)
        {
            localException2.printStackTrace();
            BaseApplication.posInitialized = false;
        }
    }
}
