/*
 * Dialog button listener that hands a SearchRebootTask to AsyncExecutor.submit2 instead of
 * reconnecting the reader inside the click.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AsyncExecutor;

final class SearchRebootListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchRebootListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		AsyncExecutor.submit2(new SearchRebootTask(this));
	}
}
