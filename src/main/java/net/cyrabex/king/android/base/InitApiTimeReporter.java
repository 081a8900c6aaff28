/*
 * Sends the init timing body by HTTP POST to a fixed statistics address, with one retry.
 */
package net.cyrabex.king.android.base;

import net.cyrabex.king.android.network.HttpHelper;

final class InitApiTimeReporter implements Runnable {
	final byte[] requestBody;
	final int retries;
	final BaseApplication application;

	InitApiTimeReporter(BaseApplication application, byte[] requestBody) {
		this.application = application;
		this.retries = 1;
		this.requestBody = requestBody;
	}

	@Override
	public final void run() {
		byte[] result = null;
		// retries is 1, so the loop posts at most twice, counting attempt 1 then 0; it pauses 500
		// ms after each null result and stops at the first non-null one.
		for (int attempt = this.retries; attempt >= 0 && result == null; attempt--) {
			result = HttpHelper
					.postBytes("http://stats.example/1/classes/InitApiTime",
							this.requestBody);
			if (result == null) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
			}
		}
		if (result != null) {
			try {
				String str = new String(result, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
