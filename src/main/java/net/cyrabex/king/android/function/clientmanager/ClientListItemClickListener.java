/*
 * List item click handler that logs the CLICK_MEMBERLIST_MEMBER analytics event. It then opens
 * ClientDetailActivity with the tapped client, serialised under the data key.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ClientListItemClickListener implements AdapterView.OnItemClickListener {
	final ClientListActivity activity;
	
	ClientListItemClickListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes clients directly, so the list rows must line up with that list; a
		// null or empty list or a null entry means no action is taken.
		if (activity.clients != null && activity.clients.size() > 0) {
			ClientData clientinfo = activity.clients.get(position);
			if (clientinfo != null) {
				AnalyticsHelper.onEvent(activity, "CLICK_MEMBERLIST_MEMBER");
				Intent intent = new Intent();
				intent.setClass(activity, ClientDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", clientinfo);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}
}
