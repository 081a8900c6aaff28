/*
 * Starts swipe collection when a payment method dialog button is pressed. It ignores which and
 * reads the activity's amount at click time, not at construction.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ChoosePaymentMethodSelectListener implements
		DialogInterface.OnClickListener {
	final ChoosePaymentMethodActivity activity;

	ChoosePaymentMethodSelectListener(
			final ChoosePaymentMethodActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ChoosePaymentMethodActivity.startSwipeCollection(activity,
				activity.amount);
	}
}
