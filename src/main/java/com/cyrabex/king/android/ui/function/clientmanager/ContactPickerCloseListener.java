package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Close button handler. Finishing the picker opens no other screen.
 */
final class ContactPickerCloseListener implements OnClickListener {
	final ContactPickerActivity_ activity;
	
	ContactPickerCloseListener(ContactPickerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
