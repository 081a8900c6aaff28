/*
 * Handles the reply to a load-more request. Every outcome first dismisses the loading indicator.
 * Success hands the bundle to the activity as task type 2, and an error or an empty result sends
 * code 2 to the activity's handler.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.http.request.JsonResponseHandler;

final class TradeListLoadMoreCallback
    extends JsonResponseHandler {

	final TradeListActivityV2 activity;

	TradeListLoadMoreCallback(TradeListActivityV2 a) {
        super();
        activity = a;
    }

	@Override
    public final void onSuccess(Bundle bundle) {
		TradeListActivityV2.dismissLoading(activity);
        // pendingData is emptied before the task is submitted, so the submitted task starts from
        // an empty pendingData.
        activity.pendingData.clear();
		activity.submitTask(bundle, 2);
    }

	@Override
    public final void onError(HashMap<String, String> map) {
		TradeListActivityV2.dismissLoading(activity);
        Message msg = activity.handler.obtainMessage();
        // The error map travels as obj so the handler can read it; onNoData sends code 2 without
        // any obj.
        msg.obj = map;
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }
	
	@Override
	public void onNoData() {
		TradeListActivityV2.dismissLoading(activity);
		activity.handler.sendEmptyMessage(2);
	}
}
