/*
 * Text watcher that, after every edit of the password field, passes the new text length to
 * PasswordDialog.updateOkButton so the OK button follows the input; the before and during
 * callbacks do nothing.
 */
package net.cyrabex.king.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class PasswordTextWatcher implements TextWatcher {
	final PasswordDialog mDialog;
	final TextView mOkButton;
	
	PasswordTextWatcher(PasswordDialog dialog, TextView okButton) {
		mDialog = dialog;
		this.mOkButton = okButton;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// Counts the characters of the whole text, not just the changed range.
		int len = s.toString().length();
		mDialog.updateOkButton(mOkButton, len);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	
}
