/*
 * Runs on its own thread to report error -8 through the session download's dlCallback, doing
 * nothing when none is set.
 */
package com.landicorp.landi_tms_send;

final class AckFailThread extends Thread {

	final ControlHandler wrapper;

	AckFailThread(ControlHandler wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void run() {
		if (wrapper.session.download.dlCallback != null) {
			wrapper.session.download.dlCallback.onDownloadError(-8);
		}
	}
}
