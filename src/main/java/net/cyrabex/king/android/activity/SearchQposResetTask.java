/*
 * Runnable that stops the reader flow. When a reader is present and appMode is 2, it posts code 18
 * for a loading dialog and resets the reader. In either mode it then posts code 19 to disconnect
 * and close the screen, and logs how long this took.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

final class SearchQposResetTask implements Runnable
{
	final SearchActivity activity;

	SearchQposResetTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// With no reader nothing is posted, so the screen stays open.
		if (ReaderHolder.reader != null)
		{
			long startTime = System.currentTimeMillis();
			if (BaseApplication.appMode == 2)
			{
				this.activity.handler.sendEmptyMessage(18);
				if (ReaderHolder.reader != null)
					ReaderHolder.reader.resetQPOS();
			}
			this.activity.handler.sendEmptyMessage(19);
			Logger.logWarn("during time"
					+ (System.currentTimeMillis() - startTime));
		}
	}
}
