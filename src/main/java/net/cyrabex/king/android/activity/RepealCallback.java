/*
 * Forwards a server reply for RepealActivity to its responseHandler. Each callback first stores
 * the reply map in the activity's responseMap, then posts a message code that RepealHandler acts
 * on.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.util.MapCallback;

final class RepealCallback implements MapCallback
{
	final RepealActivity activity;

	RepealCallback(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFailure(HashMap<String, Object> responseMap)
	{
		Message msg = this.activity.responseHandler.obtainMessage();
		// The map is stored before the message is sent, so it is already in place when the handler
		// runs.
		this.activity.responseMap = responseMap;
		msg.what = 6;
		this.activity.responseHandler.sendMessage(msg);
	}

	@Override
	public final void onSuccess(HashMap<String, Object> responseMap)
	{
		Message message = this.activity.responseHandler.obtainMessage();
		this.activity.responseMap = responseMap;
		// userCode is read as a decimal string. For example, "3" parses the terminal ids from the
		// reply and posts 1, while "0" or "7" posts 5.
		switch (Integer.parseInt((String) this.activity.responseMap
				.get("userCode")))
		{
		default:
			message.what = 5;
			break;
		case 2:
		case 3:
		case 4:
			RepealActivity.parseTerminalIds(this.activity.responseMap);
			message.what = 1;
		}
		this.activity.responseHandler.sendMessage(message);
	}

	/**
	 * A cancel is reported to the handler exactly like a failure, as code 6.
	 */
	@Override
	public final void onCancel(HashMap<String, Object> responseMap)
	{
		Message msg = this.activity.responseHandler.obtainMessage();
		this.activity.responseMap = responseMap;
		msg.what = 6;
		this.activity.responseHandler.sendMessage(msg);
	}
}
