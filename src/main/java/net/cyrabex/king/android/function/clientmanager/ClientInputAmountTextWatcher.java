/*
 * Text watcher for ClientInputAmountActivity that calls validateAmount from onTextChanged.
 * Validation therefore runs on every edit as it happens, while the before and after callbacks do
 * nothing.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.text.Editable;
import android.text.TextWatcher;

final class ClientInputAmountTextWatcher implements TextWatcher {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountTextWatcher(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.validateAmount();
	}

}
