/*
 * Runnable that fills the trade info on SearchActivity and, when activityType is 5, replaces
 * serverResult with a parsed balance reply. It then hands the result to dealServerResponse.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.apis.payserver.BalanceRequest;

final class SearchPayserverTask implements Runnable
{
	final SearchActivity activity;

	SearchPayserverTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			SearchActivity.fillTradeInfo(this.activity);
			if (this.activity.activityType == 5)
			{
				BalanceRequest balanceHelper = new BalanceRequest(
						this.activity);
				this.activity.serverResult = balanceHelper.parseBalanceResponse();
			}
			SearchActivity.dealServerResponse(this.activity);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
