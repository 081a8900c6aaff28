/*
 * View click listener that submits the entered password through RepealActivity.submitPassword, the
 * same call the Enter key makes.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class RepealSubmitClickListener implements View.OnClickListener
{
	final RepealActivity activity;

	RepealSubmitClickListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		RepealActivity.submitPassword(this.activity);
	}
}
