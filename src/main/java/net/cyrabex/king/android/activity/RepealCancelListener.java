/*
 * Dialog cancel listener that finishes RepealActivity when the dialog is cancelled, for example
 * with the back key.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RepealCancelListener implements DialogInterface.OnCancelListener
{
	final RepealActivity activity;

	RepealCancelListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface di)
	{
		this.activity.finish();
	}
}
