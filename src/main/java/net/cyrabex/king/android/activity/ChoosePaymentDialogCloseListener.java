/*
 * Handles a dialog button on the payment method screen with an empty onClick, so pressing it
 * changes no activity state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ChoosePaymentDialogCloseListener implements
		DialogInterface.OnClickListener {
	final ChoosePaymentMethodActivity activity;

	ChoosePaymentDialogCloseListener(ChoosePaymentMethodActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
