package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * <dl>
 * <dd>描述：会员储值记录按钮监听</dd>
 * </dl>
 */
final class ClientDetailPrepaidRecordListener implements View.OnClickListener
{
	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail prepaid record listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailPrepaidRecordListener(ClientDetailActivity clientdetailactivity)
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
		AnalyticsHelper.onEvent(activity, "CLICK_MEMBER_PREPAID_RECORD");
		// Opens the member's prepaid records. Unlike the swipe and consumption buttons, it sends
		// no tradeType extra, only the member as "data".
		Intent intent = new Intent(activity, ClientRechargeRecordActivity.class);
		intent.putExtra("data", activity.client);
		activity.startActivity(intent);
	}
}
