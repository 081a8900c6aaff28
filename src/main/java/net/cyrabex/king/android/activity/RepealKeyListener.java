/*
 * Key listener that submits the password in RepealActivity when the Enter key goes down.
 */
package net.cyrabex.king.android.activity;

import android.view.KeyEvent;
import android.view.View;

final class RepealKeyListener implements View.OnKeyListener
{
	final RepealActivity activity;

	RepealKeyListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Enter submits once per press.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
				RepealActivity.submitPassword(this.activity);
			}
		// Returning false leaves the event unconsumed, so the view still gets its normal key
		// handling.
		return false;
	}
}
