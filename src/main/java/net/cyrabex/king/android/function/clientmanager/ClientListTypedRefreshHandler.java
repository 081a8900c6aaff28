/*
 * Handler for a list response to ClientListActivity that resets the screen before parsing. On
 * respCode 0000 it hides the list view, sets page to 0 and resets both client lists, then calls
 * parseListAsync in mode 3. Other codes, or messages other than what 1, become a code 2 message on
 * the activity's handler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ClientListTypedRefreshHandler extends Handler {
	final ClientListActivity activity;
	
	ClientListTypedRefreshHandler(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// After the activity is destroyed, messages are dropped, so no view or list is changed.
		if(activity.destroyed) {
			return;
		}
		
		Bundle bundle = msg.getData();
		
		switch(msg.what) {
		case 1:
			// A what 1 message with no data or no json_return key returns without sending any
			// error.
			if(bundle == null || !bundle.containsKey("json_return"))
				return;
			
			String respCode = bundle.getString("respCode");
			String respMsg = bundle.getString("resperr");
			if(respCode != null && respCode.equals("0000")) {
				// success
				activity.listView.setVisibility(View.GONE);
				// Page goes back to 0 before parseListAsync runs, together with the list reset
				// below.
				activity.page = 0;

				// Same reset as the refresh handler: both lists start empty before parseListAsync,
				// here with mode 3.
				if(activity.clients != null && activity.clients.size() >= 0)
					activity.clients.clear();
				else
					activity.clients = new ArrayList<ClientData>();
				if(activity.pendingClients != null && activity.pendingClients.size() >= 0)
					activity.pendingClients.clear();
				else
					activity.pendingClients = new ArrayList<ClientData>();
				
				activity.parseListAsync(bundle, 3);
			} else {
				// error
				Message resultMsg = activity.handler.obtainMessage();
				// With a null respCode the error message carries no map, so its obj is null.
				if(respCode != null) {
					Map<String, String> obj = new HashMap<String, String>();
					obj.put("respCode", respCode);
					obj.put("resperr", respMsg);
					resultMsg.obj = obj;
				}
				resultMsg.what = 2;
				
				activity.handler.sendMessage(resultMsg);
			}
			
			break;
		default:
			activity.handler.sendEmptyMessage(2);
		}
	}
}
