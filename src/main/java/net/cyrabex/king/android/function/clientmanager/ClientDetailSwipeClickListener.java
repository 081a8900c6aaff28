/*
 * Logs an analytics event, then opens ClientInputAmountActivity for a card swipe by the member
 * shown in ClientDetailActivity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * <dl>
 * <dd>描述：会员刷卡</dd>
 * </dl>
 */
final class ClientDetailSwipeClickListener implements View.OnClickListener
{

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail swipe click listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailSwipeClickListener(ClientDetailActivity clientdetailactivity)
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
		AnalyticsHelper.onEvent(activity, "CLICK_MEMBER_SWIPE");
		Intent intent = new Intent(activity, ClientInputAmountActivity.class);
		// tradeType 1 marks a swipe; the prepaid consumption listener opens the same screen with
		// 3.
		int tradetype = 1;
		intent.putExtra("tradeType", tradetype);
		// The member goes under the key data, the same key the other detail listeners use for it.
		intent.putExtra("data", activity.client);
		activity.startActivity(intent);
	}
}
