package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * <dl>
 * <dd>描述：返回</dd>
 * </dl>
 */
final class ClientDetailBackClickListener implements View.OnClickListener
{

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail back click listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailBackClickListener(ClientDetailActivity clientdetailactivity)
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
		// Closes the detail screen. No result is set, so the caller receives the default result.
		activity.finish();
	}
}
