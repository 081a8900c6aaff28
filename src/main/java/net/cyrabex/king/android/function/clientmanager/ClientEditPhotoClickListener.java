package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * <dl>
 * <dd>描述：拍照/相册</dd>
 * </dl>
 */
final class ClientEditPhotoClickListener implements View.OnClickListener {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit photo click listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditPhotoClickListener(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// Passes the click to ClientEditActivity.showPhotoMenu. The only state kept is the
		// activity reference.
		ClientEditActivity.showPhotoMenu(activity);
	}
}
