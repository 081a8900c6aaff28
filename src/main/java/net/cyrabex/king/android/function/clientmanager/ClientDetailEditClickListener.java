package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * <dl>
 * <dd>描述：编辑</dd>
 * </dl>
 */
final class ClientDetailEditClickListener implements View.OnClickListener {

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail edit click listener.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailEditClickListener(ClientDetailActivity clientdetailactivity) {
		this.activity = clientdetailactivity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
        AnalyticsHelper.onEvent(activity, "MEMBER_EDIT");
        // The editor receives the member under the key "data", the same key
        // ClientTradeRecordActivity reads with getSerializable.
        Intent intent = new Intent(activity, ClientEditActivity.class);
        intent.putExtra("data", activity.client);
        activity.startActivity(intent);
	}
}
