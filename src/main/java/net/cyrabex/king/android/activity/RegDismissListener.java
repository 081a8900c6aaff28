/*
 * Dialog button listener for RegActivity with an empty onClick, so the press triggers nothing in
 * the activity.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RegDismissListener implements DialogInterface.OnClickListener
{
	final RegActivity activity;

	RegDismissListener(RegActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
	}
}
