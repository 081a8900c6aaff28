/*
 * Handles member-detail responses for ClientDetailActivity on its Looper's thread. A what of 1
 * whose bundle holds json_return and a respCode of "0000" goes to showMemberInfo; any other
 * respCode is re-sent to the activity's handler as what 1. Any other what sends an empty message 2
 * there.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * <dl>
 * <dd>描述：返回结果处理</dd>
 * </dl>
 */
final class ClientDetailHandler extends Handler {

	final ClientDetailActivity activity;

	/**
	 * Instantiates a new client detail handler.
	 *
	 * @param clientdetailactivity
	 *            the clientdetailactivity
	 */
	ClientDetailHandler(ClientDetailActivity clientdetailactivity) {
		this.activity = clientdetailactivity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message message) {
		// Once the activity has set destroyed, every message is dropped, so no view of a finished
		// screen is touched.
		if (!activity.destroyed) {
			Bundle bundle = message.getData();

			switch (message.what) {
			case 1:
				if (bundle != null && bundle.containsKey("json_return")) {
					String errcode = bundle.getString("respCode");
					String respmsg = bundle.getString("resperr");
					if (errcode != null && errcode.equals("0000")) {
						ClientDetailActivity
								.showMemberInfo(activity, bundle);
					} else {
						Message respmessage = activity.handler
								.obtainMessage();
						// With no respCode, obj stays null and the receiver gets a bare what 1;
						// otherwise the map carries respCode and resperr.
						if (errcode != null) {
							HashMap<String, Object> e = new HashMap<String, Object>();
							e.put("respCode", errcode);
							e.put("resperr", respmsg);
							respmessage.obj = e;
						}
						respmessage.what = 1;
						activity.handler.sendMessage(respmessage);
					}
				}
				break;

			default:
				activity.handler.sendEmptyMessage(2);
				break;
			}
		}
	}
}
