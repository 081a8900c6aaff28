/*
 * Probes network reachability for a waiting PayServerRequest by running one system ping and
 * reporting back through the owner's pingSuccess and pingDone flags.
 */
package net.cyrabex.king.android.apis.payserver;

import net.cyrabex.king.android.util.Logger;

final class PingTask implements Runnable {
	final PayServerRequest owner;

	PingTask(final PayServerRequest o) {
		owner = o;
	}

	@Override
	public final void run() {
		Process p = null;
		Logger.logWarn("PING 百度");
		Runtime runtime = Runtime.getRuntime();
		try {
			long startPing = System.currentTimeMillis();
			p = runtime.exec("ping -c 1 www.baidu.com");
			int status = p.waitFor();
			long duration = System.currentTimeMillis() - startPing;
			// Success needs exit status 0 within 3000 ms. The finally block always sets pingDone,
			// so the poller's wait can end.
			if (status == 0 && duration < 3000) {

				owner.pingSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				p.destroy();
			}
			owner.pingDone = true;
		}
	}
}
