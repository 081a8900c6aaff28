/*
 * Dialog button listener for SearchActivity with an empty onClick, so the press causes no activity
 * work.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchNoopListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchNoopListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
	}
}
