/*
 * Dialog button handler that moves from ClientAddActivity to ClientDetailActivity. It passes the
 * activity's clientInfo under the data key, then finishes the add screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ClientAddConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ClientAddActivity activity;
	
	ClientAddConfirmListener(ClientAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When backToTradeList is set, ClientListActivity is started first, ahead of the detail
		// screen.
		if(activity.backToTradeList) {
			Intent i = new Intent(activity, ClientListActivity.class);
			activity.startActivity(i);
		}
		
		Intent intent = new Intent(activity, ClientDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", activity.clientInfo);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
		activity.finish();
	}

}
