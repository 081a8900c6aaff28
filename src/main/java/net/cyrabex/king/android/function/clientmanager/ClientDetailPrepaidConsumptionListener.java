/*
 * Logs an analytics event, then opens ClientInputAmountActivity for a prepaid consumption by the
 * member shown in ClientDetailActivity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * <dl>
 * <dd>描述：储值消费</dd>
 * </dl>
 */
final class ClientDetailPrepaidConsumptionListener implements View.OnClickListener
{

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail prepaid consumption listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailPrepaidConsumptionListener(ClientDetailActivity clientdetailactivity)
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
	public final void onClick(View view)
	{
		AnalyticsHelper.onEvent(activity, "CLICK_MEMBER_PREPAID_CONSUMPTION");
		Intent intent = new Intent(activity, ClientInputAmountActivity.class);
		// tradeType 3 marks prepaid consumption; the swipe listener opens the same screen with 1,
		// so this extra tells the two flows apart.
		intent.putExtra("tradeType", 3);
		intent.putExtra("data", activity.client);
		activity.startActivity(intent);
	}
}
