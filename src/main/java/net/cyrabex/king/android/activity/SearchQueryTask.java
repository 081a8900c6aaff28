package net.cyrabex.king.android.activity;

/**
 * Activates the reader's terminal with the server off the main thread; loginTerminal blocks until
 * the reply.
 */
final class SearchQueryTask implements Runnable
{
	final SearchActivity activity;

	SearchQueryTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.loginTerminal();
	}
}
