/*
 * View click listener that closes RegProtocolActivity by calling its finish method when the view
 * is tapped.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class RegProtocolCloseListener implements View.OnClickListener
{
	final RegProtocolActivity activity;

	RegProtocolCloseListener(RegProtocolActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.finish();
	}
}
