package net.cyrabex.king.android.view;

/**
 * Closes the dialog that owns a view, for the view's own close gestures.
 */
public interface DialogCallback {
	public void close();
}
