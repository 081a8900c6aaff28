/*
 * Keeps the ClientRechargeActivity so each click reaches the static onSwipeClicked with that
 * instance as its argument.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientRechargeSecondClickListener implements View.OnClickListener {
	final ClientRechargeActivity activity;
	
	ClientRechargeSecondClickListener(ClientRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Swipe recharge button; delegates to ClientRechargeActivity.onSwipeClicked.
		ClientRechargeActivity.onSwipeClicked(activity);
	}

}
