/*
 * Dialog button listener that sends the user back to login. It starts LoginActivity with an
 * explicit class, then calls BaseApplication's finishAllActivities on the shared instance.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class RepealLoginClickListener implements DialogInterface.OnClickListener
{
	final RepealActivity activity;

	RepealLoginClickListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		Intent loginIntent = new Intent();
		loginIntent.setClass(this.activity, LoginActivity.class);
		this.activity.startActivity(loginIntent);
		// This call runs after startActivity, so the login screen has already been requested when
		// the other screens are closed.
		BaseApplication.instance.finishAllActivities();
	}
}
