package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * <dl>
 * <dd>描述：刷新</dd>
 * </dl>
 */
final class ClientDetailRefreshClickListener implements View.OnClickListener
{

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail refresh click listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailRefreshClickListener(ClientDetailActivity clientdetailactivity)
	{
		this.activity = clientdetailactivity;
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
		// Handles the recharge button by passing the click to the static
		// ClientDetailActivity.startRecharge, which takes the activity as an argument.
		ClientDetailActivity.startRecharge(activity);
	}
}
