/*
 * Handles the reply to a trade-list request. Success dismisses loading, submits the bundle as task
 * type 1 and stops the refresh spinner. An error or failure stops the spinner, dismisses loading
 * and sends code 2, and an error also carries its map as obj.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.http.request.JsonResponseHandler;

final class TradeListRequestCallback extends JsonResponseHandler {
	final TradeListActivityV2 activity;

    TradeListRequestCallback(TradeListActivityV2 a) {
        super();
        activity = a;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        TradeListActivityV2.dismissLoading(activity);
        // The spinner stops right after the task is submitted, not after its rows have been
        // processed.
        activity.submitTask(bundle, 1);
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onError(HashMap<String, String> map) {
    	activity.refreshLayout.setRefreshing(false);
        TradeListActivityV2.dismissLoading(activity);
        Message msg = activity.handler.obtainMessage();
        msg.obj = map;
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }
    
	@Override
	public void onFailure() {
		activity.refreshLayout.setRefreshing(false);
		TradeListActivityV2.dismissLoading(activity);
		activity.handler.sendEmptyMessage(2);
	}
    
}
