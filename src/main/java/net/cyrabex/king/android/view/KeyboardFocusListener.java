/*
 * Focus listener that hides the custom keyboard of a CustomKeyboardEditText when that field loses
 * focus, if the field currently has one.
 */
package net.cyrabex.king.android.view;

import android.view.View;

final class KeyboardFocusListener implements View.OnFocusChangeListener {

	final CustomKeyboardEditText mEditText;

	KeyboardFocusListener(CustomKeyboardEditText pCKEditText) {
		mEditText = pCKEditText;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && mEditText.mKeyboard != null) {
			mEditText.mKeyboard.hide();
		}
	}

}
