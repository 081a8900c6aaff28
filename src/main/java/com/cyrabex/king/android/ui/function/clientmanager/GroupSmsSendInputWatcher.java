package com.cyrabex.king.android.ui.function.clientmanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class GroupSmsSendInputWatcher implements TextWatcher {
	final GroupSmsSendActivity_ activity;
	final TextView view;
	
	GroupSmsSendInputWatcher(GroupSmsSendActivity_ activity, TextView view) {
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
		GroupSmsSendActivity activity = this.activity;
		// A null Editable leaves the button in whatever state it already had.
		if (s == null) {
			return;
		}

		// Trimming makes blank input count as empty: "  " disables sending, while " hi " enables
		// it.
		if (s.toString().trim().equals("")) {
			activity.setSendEnabled(false);
		} else {
			activity.setSendEnabled(true);
		}
	}
}
