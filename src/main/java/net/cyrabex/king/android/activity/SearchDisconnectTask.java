/*
 * Runnable that drops the reader's Bluetooth link; SearchHandler submits it on code 19 just before
 * it finishes the screen.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;

final class SearchDisconnectTask implements Runnable
{
	final SearchHandler handler;

	SearchDisconnectTask(SearchHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		ReaderHolder.reader.disconnectBT();
	}
}
