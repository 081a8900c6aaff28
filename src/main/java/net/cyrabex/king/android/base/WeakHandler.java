/*
 * Handler that holds its target only weakly and passes each message to onMessage while the target
 * is still reachable; it drops messages that arrive after the target is collected.
 */
package net.cyrabex.king.android.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
	private WeakReference<T> ref;

	public WeakHandler(T updator) {
		this.ref = new WeakReference<T>(updator);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.ref != null) {
			T updator = this.ref.get();
			if (updator != null) {
				onMessage(msg, updator);
			}
		}
	}

	public abstract void onMessage(Message msg, T updator);
}
