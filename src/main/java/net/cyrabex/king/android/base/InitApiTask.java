/*
 * Runs the startup init request and applies its results to application-wide static settings, then
 * reports to the callback. Unless the callback is cancelled, it resets the static params, times
 * InitRequest.parseInitResponse, and turns a timeout or error flag in the returned map into
 * onTimeout or onError. On success it reports the elapsed time and copies the retry and timeout
 * limits. It then reads the optional extend JSON for banners, splash, notices, fees and feature
 * switches. Last, it parses the update code for onResult; an exception in the flag checks, the
 * limit parsing or the update parsing becomes onError with the same map.
 */
package net.cyrabex.king.android.base;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.InitRequest;
import net.cyrabex.king.android.beans.Notify;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.FileLog;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

final class InitApiTask implements Runnable {
	final BaseApplication application;
	final InitCallback initCallback;
	final Activity activity;
	final Handler handler;

	InitApiTask(BaseApplication application, InitCallback initCallback,
			Activity activity, Handler handler) {
		this.application = application;
		this.initCallback = initCallback;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// A cancelled callback receives no call at all, not even onError.
		if (!this.initCallback.isCancelled()) {
			BaseApplication.initStaticParams();
			long startTime = System.currentTimeMillis();

			AnalyticsHelper.onEvent(this.activity, "TITLEBAR_CANCEL");
			AnalyticsHelper.onEvent(this.activity, "INIT_NET");

			InitRequest initRequest = new InitRequest(this.activity, this.handler);
			HashMap<String, Object> hashMap = initRequest.parseInitResponse();

			long endTime = System.currentTimeMillis();
			try {
				long time = endTime - startTime;
				// The map must hold Boolean timeout and error entries; a missing one throws on
				// unboxing and reaches the outer catch as onError.
				if (((Boolean) hashMap.get("timeout")).booleanValue()) {
					// Integer seconds decide the event name: 9800 ms gives 9 and is logged as
					// INIT_NET_FAIL, while 15000 ms gives 15 and is logged as INIT_NET_TIMEOUT.
					// Both cases call onTimeout.
					if (time / 1000L < 15L) {
						HashMap<String, String> map = new HashMap<>();
						map.put("networkmode", DeviceInfo2.getNetworkType(this.activity));
						map.put("datetime", CommonUtils.getDateTimeMinute());
						AnalyticsHelper.onEventDuration(this.activity, "INIT_NET_FAIL", map, time);
						this.initCallback.onTimeout(hashMap);
					} else {
						HashMap<String, String> map = new HashMap<>();
						map.put("networkmode", DeviceInfo2.getNetworkType(this.activity));
						map.put("datetime", CommonUtils.getDateTimeMinute());
						AnalyticsHelper.onEventDuration(this.activity, "INIT_NET_TIMEOUT", map, time);
						this.initCallback.onTimeout(hashMap);
					}
					return;
				}
				if (((Boolean) hashMap.get("error")).booleanValue()) {
					this.initCallback.onError(hashMap);
					return;
				}
				// Time reporting is best effort; its failures are swallowed so they cannot stop
				// the init result. For example, 4200 ms is sent as "4s".
				try {
					JSONObject inParams = new JSONObject();
					inParams.put("init_api_time", String.valueOf(time / 1000L) + "s");
					inParams.put("networkmode", DeviceInfo2.getNetworkType(this.activity));
					this.application.reportInitApiTime(inParams);
				} catch (Exception e) {
				}
				if (time > 3000L) {
					HashMap<String, String> map = new HashMap<>();
					map.put("networkmode", DeviceInfo2.getNetworkType(this.activity));
					map.put("datetime", CommonUtils.getDateTimeMinute());
					AnalyticsHelper.onEventDuration(this.activity, "INIT_NET_GT_3", map, time);
				}
				// Each entry must be a numeric string. A missing or bad one throws into the outer
				// catch as onError, and the limits assigned before it stay changed.
				BaseApplication.EXC_RETRY_SUM = Integer.parseInt((String) hashMap.get("reversal_retries"));
				BaseApplication.RETCONNTIME = Integer.parseInt((String) hashMap.get("upload_retries"));
				BaseApplication.RETRRESEND_SUM = Integer.parseInt((String) hashMap.get("reversal_retries"));
				BaseApplication.LOCALTRAN_TIME_OUT = Integer.parseInt((String) hashMap.get("offline_timeout"));
				BaseApplication.REMOTETRAN_TIME_OUT = Integer.parseInt((String) hashMap.get("online_timeout"));
				// Read now but parsed only after the extend block, so a bad update value still
				// lets the extend settings apply before onError.
				String str_initReturn_update = (String) hashMap.get("update");
				try {
					// Without extend, file logging is turned off and every other setting keeps its
					// previous value.
					if (hashMap.get("extend") == null) {
						FileLog.setEnabled(false);
					} else {
						// Most of this block shares one catch: the first exception, such as
						// getString on an absent key, skips all later settings, but onResult still
						// runs.
						JSONObject bannerData = new JSONObject(
								(String) hashMap.get("extend"));

						if (bannerData.has("bannerData")) {
							String bannerStr = bannerData.getString("bannerData");
							BaseApplication.sessionStore.setBannerListCache(bannerStr);
						} else {
							BaseApplication.sessionStore.setBannerListCache("");
						}

						// The splash is replaced only when both page and link keys exist; height,
						// width and title must be present too, or getString throws.
						if (bannerData.has("branch_page")
								&& bannerData.has("branch_page_url")) {
							// A missing or "0" time clears the stored splash time first;
							// updateSplash gets the same value through optInt, which defaults to
							// 0.
							if (!bannerData.has("time")) {
								BaseApplication.sessionStore.setSplashTime(0);
							} else if (bannerData.getString("time").equals("0")) {
								BaseApplication.sessionStore.setSplashTime(0);
							}

							this.application.updateSplash(
									bannerData.getString("branch_page"),
									bannerData.getString("height"),
									bannerData.getString("width"),
									bannerData.optInt("time", 0),
									bannerData.getString("branch_page_url"),
									bannerData.getString("title"));
						} else {
							BaseApplication.sessionStore.setSplashTime(0);
							BaseApplication.sessionStore.setSplashImageUrl("");
							BaseApplication.sessionStore.setSplashTitle("");
						}

						// Both a nested notifies object and top-level id fields build a Notify;
						// when both exist, the top-level one is applied second and wins.
						if (bannerData.has("notifies")) {
							JSONObject notifies = new JSONObject(
									bannerData.getString("notifies"));
							String id = notifies.getString("id");
							String notify = notifies.getString("notify");
							String startTime2 = notifies.getString("startTime");
							String endTime2 = notifies.getString("endTime");
							BaseApplication.notify = new Notify();
							BaseApplication.notify.setId(id);
							BaseApplication.notify.setContent(notify);
							BaseApplication.notify.setStartTime(startTime2);
							BaseApplication.notify.setEndTime(endTime2);
						}

						if (bannerData.has("id")) {
							String id = bannerData.getString("id");
							String notify = bannerData.getString("notify");
							String startTime2 = bannerData.getString("startTime");
							String endTime2 = bannerData.getString("endTime");
							BaseApplication.notify = new Notify();
							BaseApplication.notify.setId(id);
							BaseApplication.notify.setContent(notify);
							BaseApplication.notify.setStartTime(startTime2);
							BaseApplication.notify.setEndTime(endTime2);
						}

						if (bannerData.has("tocard")) {
							JSONObject toCard = new JSONObject(
									bannerData.getString("tocard"));
							BaseApplication.trsFeeRate = toCard.getString("costPercent");
							BaseApplication.trsMinFee = toCard.getString("lowestCost");
							BaseApplication.trsMaxFee = toCard.getString("highestCost");
							BaseApplication.toCardSupportBank = toCard.getString("supportBank");
						}

						// credit and trscard default to "1" when absent, while tocard leaves the
						// old fee values in place when absent.
						if (bannerData.has("credit")) {
							BaseApplication.creditSwitch = bannerData
									.getString("credit");
						} else {
							BaseApplication.creditSwitch = "1";
						}

						if (bannerData.has("trscard")) {
							BaseApplication.transferCardSwitch = bannerData
									.getString("trscard");
						} else {
							BaseApplication.transferCardSwitch = "1";
						}

						if (bannerData.has("credit_upload_crificate_amt")) {
							BaseApplication.creditUploadCertificateAmount = bannerData
									.getInt("credit_upload_crificate_amt");
						}
						else {
							BaseApplication.creditUploadCertificateAmount = 2000000;
						}

						// useTestCdn can only be switched on here, never back off.
						if (bannerData.has("testcdn")) {
							String testCdn = bannerData.getString("testcdn");
							if ((testCdn != null) && (testCdn.equals("true"))) {
								BaseApplication.useTestCdn = true;
							}
						}

						// Any recordLog value other than exactly "true", or a missing one, turns
						// file logging off; "true" leaves it as it was.
						if (bannerData.has("recordLog")) {
							String recordLog = bannerData.getString("recordLog");
							if ((recordLog == null) || (!recordLog.equals("true"))) {
								FileLog.setEnabled(false);
							}
						} else {
							FileLog.setEnabled(false);
						}

						// These two fields have their own catch, so a non-numeric value resets
						// them to 0 without skipping later settings; when absent they keep their
						// earlier values.
						try {
							if (bannerData.has("disable_fallback")) {
								String disableFallBack = bannerData.getString("disable_fallback");
								if (disableFallBack != null) {
									BaseApplication.disableFallback = Integer.parseInt(disableFallBack);
								}
								Logger.logWarn("disable_fallBack:" + disableFallBack);
							}
						} catch (Exception e) {
							e.printStackTrace();
							BaseApplication.disableFallback = 0;
						}

						try {
							if (bannerData.has("personal_support_mode")) {
								String personalSupportMode = bannerData.getString("personal_support_mode");
								if (personalSupportMode != null) {
									BaseApplication.personalSupportMode = Integer.parseInt
											(personalSupportMode);
								}
								Logger.logWarn("personal_support_mode:" + personalSupportMode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							BaseApplication.personalSupportMode = 0;
						}

						// Scan limits default to 10000 when absent; a bad value keeps the previous
						// limit, because the catch only prints.
						try{
							if(bannerData.has("alipay_scan_qr_max_amount")){
								BaseApplication.alipayScanQrMaxAmount = bannerData.getInt("alipay_scan_qr_max_amount");
								Logger.logInfo("=======》支付包扫码额度："+BaseApplication.alipayScanQrMaxAmount);
							}
							else{
								BaseApplication.alipayScanQrMaxAmount = 10000;
							}
						}
						catch (Exception e){
							e.printStackTrace();
						}
						try{
							if(bannerData.has("wechat_scan_qr_max_amount")){
								BaseApplication.wechatScanQrMaxAmount = bannerData.getInt("wechat_scan_qr_max_amount");
							}
							else{
								BaseApplication.wechatScanQrMaxAmount = 10000;
							}
						}
						catch (Exception e){
							e.printStackTrace();
						}

						if (bannerData.has("show_active_pic")) {
							BaseApplication.sessionStore
									.setShowActivePage(bannerData
											.getString("show_active_pic"));
						} else {
							BaseApplication.sessionStore
									.setShowActivePage("0");
						}

						if (bannerData.has("change_pwd")) {
							AppGlobals.stepIndex = bannerData
									.getInt("change_pwd");
						} else {
							AppGlobals.stepIndex = 0;
						}

						// alipay sets roundingMode, and sets currentShopId from alipay_set only
						// when the mode is 1. Without alipay the mode becomes 1, but currentShopId
						// keeps its old value; wechatpay below treats defaultPageSize and
						// selectedCity the same way.
						if (bannerData.has("alipay")) {
							AppGlobals.roundingMode = bannerData.getInt("alipay");
							if (AppGlobals.roundingMode == 1) {
								if (bannerData.has("alipay_set")) {
									AppGlobals.currentShopId = bannerData
											.getString("alipay_set");
								} else {
									AppGlobals.currentShopId = "";
								}
							} else {
								AppGlobals.currentShopId = "";
							}
						} else {
							AppGlobals.roundingMode = 1;
						}

						if (bannerData.has("wechatpay")) {
							AppGlobals.defaultPageSize = bannerData.getInt("wechatpay");
							if (AppGlobals.defaultPageSize == 1) {
								Logger.logWarn("isWechatCanUse : true");
								if (bannerData.has("wechatpay_set")) {
									AppGlobals.selectedCity = bannerData
											.getString("wechatpay_set");
									Logger.logDebug("WechatSet : " + AppGlobals.selectedCity);
								} else {
									AppGlobals.selectedCity = "";
								}
							} else {
								Logger.logWarn("isWechatCanUse : flase");
								AppGlobals.selectedCity = "";
							}
						} else {
							AppGlobals.defaultPageSize = 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				int initReturnUpdate = Integer.parseInt(str_initReturn_update);
				this.initCallback.onResult(initReturnUpdate, hashMap);
			} catch (Exception e) {
				Logger.logException(e);
				this.initCallback.onError(hashMap);
			}
		}
	}
}
