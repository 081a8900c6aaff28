/*
 * Text watcher for ClientRechargeActivity that calls refreshButtonStatus from onTextChanged.
 * Button state therefore follows every edit of the watched field, while the before and after
 * callbacks do nothing.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.text.Editable;
import android.text.TextWatcher;

final class ClientRechargeTextWatcher implements TextWatcher {
	final ClientRechargeActivity activity;
	
	ClientRechargeTextWatcher(ClientRechargeActivity activity) {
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
		activity.refreshButtonStatus();
	}
	
}
