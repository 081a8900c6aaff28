/*
 * Handler for a status response to ClientManagerDefaultActivity2. A what 1 message with respCode
 * 0000 has its bundle passed to showStatus. Any other code, or any other what, is sent to the
 * activity's handler as a code 1 message, not code 2.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class ClientManagerHandler extends Handler {
	final ClientManagerDefaultActivity2 activity;
	
	ClientManagerHandler(ClientManagerDefaultActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are ignored.
		if(activity.destroyed) {
			return;
		}
		
		Bundle bundle = msg.getData();
		
		switch(msg.what) {
		case 1:
			// A what 1 message without data or a json_return key returns silently.
			if(bundle == null || !bundle.containsKey("json_return"))
				return;
			
			String respCode = bundle.getString("respCode");
			final String respMsg = bundle.getString("resperr");
			if(respCode != null && respCode.equals("0000")) {
				// success
				activity.showStatus(bundle);
			} else {
				// error
				Message resultMsg = activity.handler.obtainMessage();
				// A null respCode leaves the outgoing message's obj null.
				if(respCode != null) {
					Map<String, String> obj = new HashMap<String, String>();
					obj.put("respCode", respCode);
					obj.put("resperr", respMsg);
					resultMsg.obj = obj;
				}
				resultMsg.what = 1;
				
				activity.handler.sendMessage(resultMsg);
			}
			
			break;
		default:
			activity.handler.sendEmptyMessage(1);
		}
	}
}
