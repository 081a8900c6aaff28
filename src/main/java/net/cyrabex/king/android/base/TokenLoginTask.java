/*
 * Runs a login by user name without a password off the main thread, using the same loginFlag guard
 * as password login. It generates a fresh key, encrypts it and sends it with the user name through
 * the four-argument LoginRequest. On acceptance it adopts the key as the session key, records the
 * operator id and name, and calls onSuccess. Errors go to onFailure and timeouts go to onCancel
 * after a LOGIN_NET_FAIL event; the flag is reset to idle whatever happens.
 */
package net.cyrabex.king.android.base;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.LoginRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.EncrytoEngine;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.MapCallback;

/**
 * 利用token登录任务.
 *
 */
final class TokenLoginTask implements Runnable {
	final BaseApplication application;
	final MapCallback callback;
	final Activity activity;
	final Handler handler;
	/**
	 * Sent as the only identity field; no password is passed to the request.
	 */
	final String userName;
	
	TokenLoginTask(BaseApplication application, MapCallback callback, 
			           Activity activity, Handler handler, String userName) {
		this.application = application;
		this.callback = callback;
		this.activity = activity;
		this.handler = handler;
		this.userName = userName;
	}

	@Override
	public final void run() {
		// Testing for idle and claiming the flag inside one synchronized block stops two login
		// tasks from both proceeding.
		synchronized (LoginRequest.LOCK) {
			String loginRequestTag = "start";
			Logger.logWarn(loginRequestTag);
			
			// 1: 空闲, 2: 登录中
			if (LoginRequest.loginFlag != 1) {
				loginRequestTag = "return";
				Logger.logWarn(loginRequestTag);
				return;
			} else {
				LoginRequest.loginFlag = 2;
				loginRequestTag = "end";
				Logger.logWarn(loginRequestTag);

			}
		}
		
    	String encryptedKey = "";
        long startedTime = System.currentTimeMillis();
        try {
            EncrytoEngine encryto = new EncrytoEngine();
            // The key stays pending until the server answers without error. If encryption fails,
            // the request goes out with an empty encrypted key.
            application.pendingKey = EncrytoEngine.generateKey();
            encryptedKey = encryto.encrypt(CommonUtils.bytesToHexString(application.pendingKey).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
        HashMap<String, Object> result = new LoginRequest(activity, handler, userName, encryptedKey).parseResponse();

        long timeSpan = System.currentTimeMillis() - startedTime;
        
        try { 
        	// A null timeout or error entry throws on unboxing, and the catch below turns it into
        	// onFailure.
        	if (!(Boolean) result.get("timeout")) {
        		if (!(Boolean) result.get("error")) {
        			application.sessionKey = application.pendingKey;
        			
        			// Durations strictly above 3000 ms log LOGIN_NET_GT_3, e.g. 3001 ms logs it
        			// and 3000 ms does not.
        			if (timeSpan > 3000) {
        				String userid = (String) result.get("userID");
        				
        				HashMap<String,String> params = new HashMap<String,String>();
        				params.put("userid",userid); 
                		params.put("networkmode",DeviceInfo2.getNetworkType(activity));
                		params.put("datetime",CommonUtils.getDateTimeMinute());
                		AnalyticsHelper.onEventDuration(activity, "LOGIN_NET_GT_3", params, timeSpan);
        			}
        			
        			String opuid = (String) result.get("opuid");
        			application.userInfo.setOpuid(opuid);
        			
        			String opname = (String) result.get("name");
        			application.userInfo.setBankAccount(opname);
        			
					callback.onSuccess(result);
        			
        		} else {
                	callback.onFailure(result);
        		}
        	} else {
                Logger.logWarn("timeout");
                
        		HashMap<String,String> params = new HashMap<String,String>(); 
        		params.put("networkmode",DeviceInfo2.getNetworkType(activity));
        		params.put("datetime",CommonUtils.getDateTimeMinute());
        		AnalyticsHelper.onEventDuration(activity, "LOGIN_NET_FAIL", params, timeSpan);    	
        		
        		callback.onCancel(result);
        	}
        } catch (Exception e) {
    		e.printStackTrace();
			callback.onFailure(result);
        }
        
        } finally {
    	// Runs even if building or sending the request throws, so later logins are never blocked
    	// by a stuck flag of 2.
    	LoginRequest.loginFlag = 1;
    	String loginEndTag = "login 结束";
		Logger.logWarn(loginEndTag);
        }
	}
}
