/*
 * Dialog button listener that closes SearchActivity by calling finish on it, with no other cleanup
 * of its own.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchBackListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	SearchBackListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		this.activity.finish();
	}
}
