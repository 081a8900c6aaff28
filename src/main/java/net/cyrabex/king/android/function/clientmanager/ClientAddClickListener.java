package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * <dl>
 * <dd>描述：拍照</dd>
 * </dl>
 */
final class ClientAddClickListener implements View.OnClickListener
{
	final ClientAddActivity activity;

	/**
	 * Instantiates a new client add click listener.
	 *
	 * @param clientaddactivity
	 *            the clientaddactivity
	 */
	ClientAddClickListener(ClientAddActivity clientaddactivity)
	{
		this.activity = clientaddactivity;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Passes the click to the activity's showPhotoMenu. The only state kept is the activity
		// reference.
		activity.showPhotoMenu();
	}
}
