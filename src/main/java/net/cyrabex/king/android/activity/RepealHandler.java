/*
 * Applies RepealCallback's results on the handler's thread. Every message first hides the loading
 * bar and restores the submit button's label. Code 1 then saves the password and starts the
 * repeal. Codes 6 and 5 reset the submitting state and show dialog 1 or dialog 4.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.cyrabex.king.android.R;

final class RepealHandler extends Handler
{
	final RepealActivity activity;

	RepealHandler(RepealActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Codes come from RepealCallback: 6 on failure or cancel, 1 for userCode 2 to 4, 5 otherwise.
	 */
	public final void handleMessage(Message msg)
	{
		this.activity.loadingBar.setVisibility(View.INVISIBLE);
		this.activity.nextButton.setText(this.activity
				.getString(R.string.repeal_check));
		if (msg.what == 1)
		{
			RepealActivity.savePassword(this.activity);
			RepealActivity.startRepeal(this.activity);
		}
		else if (msg.what == 6)
		{
			RepealActivity.resetSubmitting(this.activity);
			// Removing dialog 1 before showing it makes the activity build it again, so a cached
			// instance from an earlier reply is not reused.
			this.activity.removeDialog(1);
			this.activity.showDialog(1);
		}
		else if (msg.what == 5)
		{
			RepealActivity.resetSubmitting(this.activity);
			this.activity.showDialog(4);
		}
	}
}
