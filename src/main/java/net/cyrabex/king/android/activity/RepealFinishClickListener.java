/*
 * Dialog button listener that ends RepealActivity by calling finish when the button is pressed,
 * and does no other work.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RepealFinishClickListener implements DialogInterface.OnClickListener
{
	final RepealActivity activity;

	RepealFinishClickListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		this.activity.finish();
	}
}
