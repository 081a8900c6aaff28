/*
 * Dialog button listener that resets registration state. It first clears the shared SessionManager
 * session, then calls the activity's clearPreferences.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.SessionManager;

final class RegRetryClickListener implements DialogInterface.OnClickListener
{
	final RegActivity activity;

	RegRetryClickListener(RegActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		SessionManager.getInstance().clear();
		this.activity.clearPreferences();
	}
}
