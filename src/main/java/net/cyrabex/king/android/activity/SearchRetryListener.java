/*
 * Dialog button listener that posts code 20 to SearchHandler. The handler then calls
 * submitReaderTask unless dialogShowing is true or the activity is destroyed.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchRetryListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchRetryListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		this.activity.handler.sendEmptyMessage(20);
	}
}
