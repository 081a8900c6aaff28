/*
 * Handler for a client-list response to ClientListActivity. On respCode 0000 it passes the bundle
 * straight to parseListAsync in mode 1, leaving the lists, list view and page untouched. Other
 * codes, or other what values, become a code 2 message on the activity's handler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class ClientListResultHandler extends Handler {
	final ClientListActivity activity;
	
	ClientListResultHandler(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Once the activity is destroyed, messages are dropped.
		if(activity.destroyed) {
			return;
		}
		
		Bundle bundle = msg.getData();
		
		switch(msg.what) {
		case 1:
			if(bundle == null || !bundle.containsKey("json_return"))
				return;
			
			String respCode = bundle.getString("respCode");
			final String respMsg = bundle.getString("resperr");
			if(respCode != null && respCode.equals("0000")) {
				// success
				activity.parseListAsync(bundle, 1);
			} else {
				// error
				Message resultMsg = activity.handler.obtainMessage();
				// A null respCode sends the error message with a null obj instead of a map.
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
