/*
 * Polls the activity's resultCode every 200 ms on a background thread until it leaves -1. It then
 * posts that value as the message code to timerHandler, so handleMessage acts on it on the main
 * thread.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

final class WaitForResultRunnable
    implements Runnable
{

    WaitForResultRunnable(AlipayRepealCollectionResultActivity alipayrepealcollectionresultactivity)
    {
        activity = alipayrepealcollectionresultactivity;
    }

    public final void run()
    {
        do
        {
            if(activity.resultCode != -1)
                break;
            try
            {
                // An interrupt is printed and ignored, and only a changed resultCode ends the
                // loop.
                Thread.sleep(200L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } while(true);
        Message message = Message.obtain();
        message.what = activity.resultCode;
        // timerHandler must exist by now, which holds only when the activity ran its
        // needSearchResult branch.
        activity.timerHandler.sendMessage(message);
    }

    final AlipayRepealCollectionResultActivity activity;
}
