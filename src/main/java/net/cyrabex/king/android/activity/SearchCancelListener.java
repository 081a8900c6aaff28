/*
 * Dialog button listener that calls SearchActivity.submitReaderTask directly, without going
 * through SearchHandler's message codes.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchCancelListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		SearchActivity.submitReaderTask(this.activity);
	}
}
