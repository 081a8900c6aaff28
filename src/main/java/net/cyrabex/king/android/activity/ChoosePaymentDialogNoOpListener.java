/*
 * Handles a dialog button on the payment method screen with an empty onClick, so the click changes
 * no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ChoosePaymentDialogNoOpListener implements
		DialogInterface.OnClickListener {
	final ChoosePaymentMethodActivity activity;

	ChoosePaymentDialogNoOpListener(ChoosePaymentMethodActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
