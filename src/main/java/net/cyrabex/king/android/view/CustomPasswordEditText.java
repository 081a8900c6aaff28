package net.cyrabex.king.android.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The PIN field of PasswordDialog. Back, while the soft keyboard is up, closes the dialog through
 * its callback instead of only hiding the keyboard.
 */
public final class CustomPasswordEditText extends EditText {

	private DialogCallback mCallback;

	public CustomPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCallback(DialogCallback callback) {
		mCallback = callback;
	}

	/**
	 * The android:maxLength of the field, 6 when none is set.
	 */
	public final int getMaxLength() {
		for (InputFilter filter : getFilters()) {
			if (filter instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) filter).getMax();
			}
		}
		return 6;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCallback != null) {
			mCallback.close();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
