package net.cyrabex.king.android.view;

import android.content.Context;

/**
 * 手机输入卡密码.
 *
 * Asks for the card PIN on the phone, for a reader without a PIN pad: shows a PasswordDialog and
 * reports the PIN, or a dialog closed without one, to its listener.
 */
public final class PasswordInputView implements DialogCallback, PasswordDialog.PasswordDialogListener {

	public interface PasswordInputListener {
		public void onCancel();
		public void onPasswordEntered(String password);
	}

	private final PasswordDialog mDialog;
	private PasswordInputListener mListener;

	public PasswordInputView(Context context) {
		mDialog = new PasswordDialog(context, this);
		mDialog.setPasswordListener(this);
	}

	public final void setInputCallback(PasswordInputListener listener) {
		mListener = listener;
	}

	public final void show() {
		mDialog.show();
	}

	@Override
	public final void close() {
		mDialog.dismiss();
	}

	@Override
	public final void onPasswordEntered(String password) {
		if (mListener != null) {
			mListener.onPasswordEntered(password);
		}
	}

	@Override
	public final void onDismissed() {
		if (mListener != null) {
			mListener.onCancel();
		}
	}
}
