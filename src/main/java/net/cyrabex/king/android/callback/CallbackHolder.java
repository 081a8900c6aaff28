package net.cyrabex.king.android.callback;

/**
 * Holds the callback that a screen registers for itself.
 */
public final class CallbackHolder {
	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
