/*
 * Polls activity.resultCode every 200 ms on its own thread until the value leaves -1. It then
 * sends that value as the what of one message to timerHandler and ends.
 */
package net.cyrabex.king.android.function.alipay;

import android.os.Message;

final class RepealResultWaitTask implements Runnable
{
    final AlipayRepealResultActivity activity;
    
    RepealResultWaitTask(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        while (true)
        {
            if (activity.resultCode != -1)
            {
                Message msg = Message.obtain();
                msg.what = activity.resultCode;
                activity.timerHandler.sendMessage(msg);
                return;
            }
            else
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is printed and the loop goes on, so interrupting the thread
                    // does not end the wait.
                    e.printStackTrace();
                }
            }
        }
    }
}
