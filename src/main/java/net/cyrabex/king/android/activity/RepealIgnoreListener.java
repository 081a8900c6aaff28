package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RepealIgnoreListener implements DialogInterface.OnClickListener
{
	final RepealActivity activity;

	RepealIgnoreListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Empty: the dialog closes by itself after a button click.
	 */
	@Override
	public final void onClick(DialogInterface di, int i)
	{
	}
}
