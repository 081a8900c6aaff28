/*
 * Handles a dialog button on the device selection screen with an empty onClick, so the click
 * changes no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ChooseDeviceDialogNoOpListener implements DialogInterface.OnClickListener {
	final ChooseDeviceActivity activity;

	ChooseDeviceDialogNoOpListener(ChooseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
