/*
 * Dialog button listener that calls SearchActivity.submitReaderTask, the same call SearchHandler
 * makes for codes 4, 20 and 22.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchCancelClickListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchCancelClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		SearchActivity.submitReaderTask(this.activity);
	}
}
