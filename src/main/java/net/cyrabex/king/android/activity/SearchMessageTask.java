/*
 * Runnable that SearchHandler submits on code 8. It passes a newly obtained Message to
 * SearchActivity.updateKeys and prints any exception instead of propagating it.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

final class SearchMessageTask implements Runnable
{
	final SearchActivity activity;

	SearchMessageTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			SearchActivity.updateKeys(this.activity,
					Message.obtain());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
