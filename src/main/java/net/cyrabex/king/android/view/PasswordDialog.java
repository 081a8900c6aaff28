/*
 * Dialog that collects a password from a CustomPasswordEditText and reports through two channels:
 * a PasswordDialogListener receives the text or a dismissal notice, and a DialogCallback is asked
 * to close the dialog. onCreate inflates the layout, reads the field's maximum length and installs
 * a PasswordTextWatcher that calls updateOkButton on every edit. Pressing OK sets mConfirmed,
 * which dismiss() checks to tell a confirmed close from a cancel. dismiss() then resets the flag
 * and clears the typed text, so a reused dialog starts empty.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.cyrabex.king.android.R;

public final class PasswordDialog extends SafeDialog implements View.OnClickListener {

	public interface PasswordDialogListener {
		public void onPasswordEntered(String password);
		public void onDismissed();
	}
	
	private DialogCallback mCallback;
	private CustomPasswordEditText mPasswordInput;
	private PasswordDialogListener mListener;
	private View mRootView;
	/**
	 * Set only by the OK button and reset in every dismiss(); while true, dismiss() does not call
	 * onDismissed.
	 */
	private boolean mConfirmed = false;
	/**
	 * Default used until onCreate replaces it with the password field's own maximum length.
	 */
	private int mMaxLength = 6;
	
	public PasswordDialog(Context context, DialogCallback callback) {
		super(context);
		mCallback = callback;
	}

	/**
	 * OK is enabled for an empty field or one at least mMaxLength long, and disabled in between:
	 * with a limit of 6, lengths 0 and 6 enable it, lengths 1 through 5 disable it.
	 */
	final void updateOkButton(TextView okButton, int length) {
        if (length == 0) {
            okButton.setEnabled(true);
        } else if (length < mMaxLength) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
	}

	public final CustomPasswordEditText getPasswordInput() {
		return mPasswordInput;
	}
	
	public final void setPasswordListener(PasswordDialogListener listener) {
		mListener = listener;
	}

	public final View getRootView() {
		return mRootView; 
	}
	
	@Override
	public final void dismiss() {
		// The superclass dismiss runs first, so the listener is told only after the window has
		// been asked to close.
		super.dismiss();
		if (mListener != null) {
			if (!mConfirmed) {
				mListener.onDismissed();
			}
		}
		// Reset so that the next showing of this same dialog reports a cancel correctly.
		mConfirmed = false;
		
		// Null until onCreate has run, as when dismiss is called on a dialog that was never shown.
		if (mPasswordInput != null) {
			Editable editable = mPasswordInput.getEditableText();
			editable.clear();
		}
	}

	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.txt_ok:
			// Set before close() is requested, so if that leads to dismiss(), onDismissed is
			// skipped.
			mConfirmed =true;
			if (mListener != null) {
				mListener.onPasswordEntered(mPasswordInput.getText().toString());
			}
			if (mCallback != null) {
				mCallback.close();
			}
			break;
		// Cancel only asks the callback to close; mConfirmed stays false, so a resulting dismiss
		// reports onDismissed.
		case R.id.txt_cancel:
			if (mCallback != null) {
				mCallback.close();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_view_password);
		
		mRootView = findViewById(R.id.root_view);
		mPasswordInput = (CustomPasswordEditText)findViewById(R.id.password_text);
		// The field's own limit becomes the threshold that updateOkButton compares lengths
		// against.
		mMaxLength = mPasswordInput.getMaxLength();
		if (mCallback != null) {
			mPasswordInput.setCallback(mCallback);
		}

		View view = findViewById(R.id.txt_cancel);
		view.setOnClickListener(this);
		TextView okButton = (TextView) findViewById(R.id.txt_ok);
		okButton.setOnClickListener(this);
		// The field starts empty, so OK starts enabled.
		updateOkButton(okButton, 0);
		mPasswordInput.addTextChangedListener(new PasswordTextWatcher(this, okButton));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}
	
	
}
