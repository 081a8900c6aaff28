/*
 * Blocks hardware media button events while registered: register adds the one shared receiver at
 * the highest priority so it runs first, and unregister removes that same instance.
 */
package net.cyrabex.king.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MediaButtonDisabler extends BroadcastReceiver {
	private static final BroadcastReceiver receiver = new MediaButtonDisabler();

	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(receiver, filter);
	}

	public static void unregister(Context context) {
		// Android throws IllegalArgumentException if this receiver is not currently registered.
		context.unregisterReceiver(receiver);
	}

	// Swallows the ordered media button broadcast so no other receiver gets it
	@Override
	public void onReceive(Context context, Intent intent) {
		abortBroadcast();
	}
}
