/*
 * Dialog button listener that retries the acquiring step by calling AcquiringActivity.access$8600
 * with the activity's amountInCents.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringRetryListener implements DialogInterface.OnClickListener
{
	final AcquiringActivity activity;

	AcquiringRetryListener(AcquiringActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		// The amount is read when the button is pressed, not when the listener is built.
		AcquiringActivity.access$8600(this.activity,
				this.activity.amountInCents);
	}
}
