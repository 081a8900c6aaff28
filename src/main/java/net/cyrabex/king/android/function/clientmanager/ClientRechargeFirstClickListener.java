/*
 * Keeps the ClientRechargeActivity so each click reaches the static onCashClicked with that
 * instance as its argument.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientRechargeFirstClickListener implements View.OnClickListener {
	final ClientRechargeActivity activity;
	
	ClientRechargeFirstClickListener(ClientRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cash recharge button; delegates to ClientRechargeActivity.onCashClicked.
		ClientRechargeActivity.onCashClicked(activity);
	}

}
