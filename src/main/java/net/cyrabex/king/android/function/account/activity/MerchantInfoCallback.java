/*
 * Response handler for the merchant info request made by AccountActivityV2. It shares the
 * activity's three loading flags to decide when the progress view may hide, copies each known
 * field of the cached response map into merchantInfo, and then drives the UI only by posting
 * numbered messages to mainHandler: 7 on failure or no data, 8 and 9 after a success, and 10 when
 * a refresh was pending.
 */
package net.cyrabex.king.android.function.account.activity;

import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.http.request.JsonResponseHandler;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Handler for the merchant info request; every outcome first clears isLoadingShopInfo and runs the
 * loading-view step before anything else.
 */
final class MerchantInfoCallback extends JsonResponseHandler {

    final AccountActivityV2 activity;

    MerchantInfoCallback(AccountActivityV2 accountactivityv2) {
        activity = accountactivityv2;
    }

    /**
     * Failure and no-data are handled the same way: the loading view becomes INVISIBLE unless
     * another load is still running, then message 7 goes to the handler.
     */
    @Override
    public final void onFailure() {
        activity.isLoadingShopInfo = false;
        // Since isLoadingShopInfo was just cleared, the result depends on the other two flags: if
        // isLoadingSummary is still true, the view stays visible and the last callback to finish
        // hides it.
        if (!(activity.isLoadingRiskInfo || activity.isLoadingSummary || activity.isLoadingShopInfo))
            activity.loadingProgress.setVisibility(View.INVISIBLE);
        activity.mainHandler.sendEmptyMessage(7);
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        activity.isLoadingShopInfo = false;
        if (!(activity.isLoadingRiskInfo || activity.isLoadingSummary || activity.isLoadingShopInfo))
            activity.loadingProgress.setVisibility(View.INVISIBLE);
        // Only the cache key arrives in the bundle; it is kept on the activity so the data can be
        // read again later.
        activity.cacheKey = bundle.getString("json_cache_key");
        // the parsed response is kept in the cache under the returned key
        HashMap<String, Object> data = (HashMap) CacheManager.getInstance().getCachedList(activity.cacheKey).get(0);
        // Each key is copied only when present, so a missing key leaves the earlier merchantInfo
        // value in place instead of clearing it.
        if (data.containsKey("userid"))
            activity.merchantInfo.setUserid((String) data.get("userid"));
        if (data.containsKey("mobile"))
            activity.merchantInfo.setCellnum((String) data.get("mobile"));
        if (data.containsKey("province"))
            activity.merchantInfo.setProvince((String) data.get("province"));
        if (data.containsKey("city"))
            activity.merchantInfo.setCity((String) data.get("city"));
        if (data.containsKey("address"))
            activity.merchantInfo.setAddress((String) data.get("address"));
        if (data.containsKey("keyword"))
            activity.merchantInfo.setKeyword((String) data.get("keyword"));
        if (data.containsKey("notice"))
            activity.merchantInfo.setNotice((String) data.get("notice"));
        if (data.containsKey("outno"))
            activity.merchantInfo.setOutno((String) data.get("outno"));
        if (data.containsKey("bgimg"))
            activity.merchantInfo.setBackgroundURL((String) data.get("bgimg"));
        if (data.containsKey("avatar"))
            activity.merchantInfo.setHeadURL((String) data.get("avatar"));
        if (data.containsKey("shop_hours"))
            activity.merchantInfo.setShopHours((String) data.get("shop_hours"));
        if (data.containsKey("intro"))
            activity.merchantInfo.setShopIntro((String) data.get("intro"));
        if (data.containsKey("status"))
            activity.merchantInfo.setStatus((String) data.get("status"));
        if (data.containsKey("create_time"))
            activity.merchantInfo.setCreateTime((String) data.get("create_time"));
        if (data.containsKey("update_time"))
            activity.merchantInfo.setUpdateTime((String) data.get("update_time"));
        if (data.containsKey("longitude"))
            activity.merchantInfo.setLongitude((String) data.get("longitude"));
        if (data.containsKey("latitude"))
            activity.merchantInfo.setLatitude((String) data.get("latitude"));
        if (data.containsKey("member_notice"))
            activity.merchantInfo.setPrivilege((String) data.get("member_notice"));
        	
        try {
	        	// links is the one non-String value; a failure in this cast or setter is printed
	        	// and the rest of the success path still runs.
	        	if(data.containsKey("links")) {
	        		activity.merchantInfo.setLinks((List)data.get("links"));
	        	}
        }catch(Exception e) {
            e.printStackTrace();
        }
        // A first load sets the editor flag. On a refresh, needRefresh is cleared only after the
        // editor is asked for (message 10), so the next success counts as a first load.
        if (!activity.needRefresh)
            activity.shouldOpenEditor = true;
        Logger.logWarn((new StringBuilder("merchant info is = ")).append(activity.merchantInfo.toString()).toString());
        // 8 is posted before 9, and both are posted after merchantInfo is fully filled.
        activity.mainHandler.sendEmptyMessage(8);
        activity.mainHandler.sendEmptyMessage(9);
        if (activity.needRefresh) {
            // On a refresh the flag was skipped above, so it is set here, just before message 10
            // is posted.
            activity.shouldOpenEditor = true;
            activity.mainHandler.sendEmptyMessage(10);
            activity.needRefresh = false;
        }
    }

    @Override
    public final void onNoData() {
        // Same steps as onFailure, so an empty response reaches the handler as the same message 7.
        activity.isLoadingShopInfo = false;
        if (!(activity.isLoadingRiskInfo || activity.isLoadingSummary || activity.isLoadingShopInfo))
            activity.loadingProgress.setVisibility(View.INVISIBLE);
        activity.mainHandler.sendEmptyMessage(7);
    }
}
