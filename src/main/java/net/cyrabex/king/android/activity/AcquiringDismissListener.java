/*
 * Dialog button listener for AcquiringActivity whose onClick is empty, so pressing the button does
 * no work in the activity.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringDismissListener implements DialogInterface.OnClickListener
{
	final AcquiringActivity activity;

	AcquiringDismissListener(AcquiringActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
	}
}
