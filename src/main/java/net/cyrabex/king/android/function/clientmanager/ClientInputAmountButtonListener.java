/*
 * Button click listener that passes every click to the static ClientInputAmountActivity.submit,
 * with the activity it was built with as the argument.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientInputAmountButtonListener implements View.OnClickListener {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountButtonListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ClientInputAmountActivity.submit(activity);
	}
}
