package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that forwards to the activity's select-all action.
 */
final class ContactPickerActionListener implements OnClickListener {
	final ContactPickerActivity_ activity;
	
	ContactPickerActionListener(ContactPickerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onSelectAllClicked();
	}

}
