/*
 * Runnable that waits five seconds and then reconnects the reader for the listener's
 * SearchActivity. An interrupt during the wait skips the reconnect.
 */
package net.cyrabex.king.android.activity;

final class SearchRebootTask implements Runnable
{
	final SearchRebootListener listener;

	SearchRebootTask(SearchRebootListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(5000L);
			SearchActivity.connectReader(this.listener.activity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
