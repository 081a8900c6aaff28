/*
 * Resends a RetryRequest's call in a loop, choosing CancelReversal for type 6 and Reversal for
 * types 1 and 14. Each pass counts one attempt and reports the outcome through the task's
 * callbacks.
 */
package net.cyrabex.king.android.base;

import net.cyrabex.king.android.apis.payserver.CancelReversal;
import net.cyrabex.king.android.apis.payserver.Reversal;

import java.util.HashMap;

/**
 * 在后台执行重发请求.
 *
 */
final class RetryRunnable implements Runnable {
	
	final RetryRequest task;

	RetryRunnable(RetryRequest task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				task.attemptCount++;
				
				HashMap<String, Object> map = new HashMap<String, Object>();
					
				if (task.requestType == 6) {
					map = new CancelReversal(task.context).parseResponse();
				} else if (task.requestType == 1 || task.requestType == 14) {
					map = new Reversal(task.context).parseResponse();
				}

				// A timeout, or an error with respCode 1101, is retried while attemptCount + 1 <=
				// maxAttempts. With maxAttempts 3, attempts 1 and 2 retry and attempt 3 calls the
				// callback, so at most three requests go out; with 0 or 1 only one request goes
				// out.
				if ((Boolean) map.get("timeout")) {
					if (task.attemptCount + 1 <= task.maxAttempts) {
						continue;
					}
					task.onTimeout();
					break;
				}
				
				if ((Boolean) map.get("error")) {
					if (map.get("respCode") != null && map.get("respCode").equals("1101")) {
						if (task.attemptCount + 1 <= task.maxAttempts) {
							continue;
						}
						task.onError();
					} else {
						task.onError();
					}
						
				} else {
					task.onSuccess();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
