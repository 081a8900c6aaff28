package net.cyrabex.king.android.activity;

/**
 * Connects to the chosen reader off the main thread.
 */
final class SearchConnectTask implements Runnable
{
	final SearchActivity activity;

	SearchConnectTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SearchActivity.connectReader(this.activity);
	}
}
