/*
 * Timer task that asks SearchHandler to show dialog 8 by posting code 25 with the dialog id in
 * arg1.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.TimerTask;

import net.cyrabex.king.android.util.Logger;

final class SearchNoDeviceTimerTask extends TimerTask
{
	final SearchActivity activity;

	SearchNoDeviceTimerTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Logger.logDebug("DIALOG_NO_USEFUL_DEVICE");
		Message msg = Message.obtain();
		// Posting the message, rather than calling showDialog, moves the work from the timer's
		// thread to the handler's thread.
		msg.what = 25;
		msg.arg1 = 8;
		this.activity.handler.sendMessage(msg);
	}
}
