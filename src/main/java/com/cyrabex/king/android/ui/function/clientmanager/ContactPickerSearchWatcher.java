package com.cyrabex.king.android.ui.function.clientmanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Runs the search on each edit. Only afterTextChanged acts; the other two callbacks do nothing.
 */
final class ContactPickerSearchWatcher implements TextWatcher {
	final ContactPickerActivity_ activity;
	final TextView view;
	
	ContactPickerSearchWatcher(ContactPickerActivity_ activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Receives the whole edited text, not just the changed range.
		activity.onSearchTextChanged(s);
	}

}
