/*
 * Dialog button listener that finishes SearchActivity when pressed, without touching the reader or
 * the timers.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchExitListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchExitListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		this.activity.finish();
	}
}
