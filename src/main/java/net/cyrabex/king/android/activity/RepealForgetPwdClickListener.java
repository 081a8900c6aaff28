/*
 * View click listener that records the CLICK_CANCEL_FORGET_PWD analytics event and then opens
 * ForgetPwdActivity, leaving RepealActivity beneath it.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.ForgetPwdActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class RepealForgetPwdClickListener implements View.OnClickListener
{
	final RepealActivity activity;

	RepealForgetPwdClickListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// The event is logged before the new screen is started.
		AnalyticsHelper.onEvent(this.activity,
				"CLICK_CANCEL_FORGET_PWD");
		// An explicit intent targets ForgetPwdActivity directly and passes no extras.
		Intent forgetPwdIntent = new Intent(this.activity,
				ForgetPwdActivity.class);
		this.activity.startActivity(forgetPwdIntent);
	}
}
