package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * <dl>
 * <dd>描述：删除</dd>
 * </dl>
 */
final class ClientEditAvatarClickListener implements View.OnClickListener {

	final ClientEditActivity activity;

	/**
	 * Instantiates a new client edit avatar click listener.
	 *
	 * @param clienteditactivity
	 *            the clienteditactivity
	 */
	ClientEditAvatarClickListener(ClientEditActivity clienteditactivity) {
		this.activity = clienteditactivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// Passes the click to ClientEditActivity.submit. The only state kept is the
		// activity reference.
		ClientEditActivity.submit(activity);
	}
}
