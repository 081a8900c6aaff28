/*
 * Dialog confirm handler that reads the amount field and converts its text with
 * CommonUtils.yuanToFen. It then starts the swipe flow on ClientInputAmountActivity with that
 * integer amount.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.CommonUtils;

final class ClientInputAmountConfirmListener implements
		DialogInterface.OnClickListener {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountConfirmListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final int amount = CommonUtils.yuanToFen(activity.amountInput.getText().toString());
		activity.startSwipe(amount);
	}

}
