/*
 * Dialog button listener that calls SearchActivity.checkReaderAddress when pressed and does
 * nothing else itself.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchRedoClickListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchRedoClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		this.activity.checkReaderAddress();
	}
}
