/*
 * Runnable that replays a cached list into ClientListActivity. It looks up the cache by the
 * bundle's json_cache_key, feeds each entry to parseMember, empties the cache and then posts a
 * result message to the activity's handler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;

final class ClientListCacheLoader implements Runnable {
	final ClientListActivity activity;
	
	final int type;
	final Bundle bundle;

	ClientListCacheLoader(ClientListActivity activity, int type, Bundle bundle) {
		this.activity = activity;
		
		this.type = type;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// The result message is obtained before parsing; for a type other than 1, 2 or 3 its what
		// stays at the default 0.
		Message msg = activity.handler.obtainMessage();
		// map the request type to the result message code
		if(type == 1)
			msg.what = 1;
		else if(type == 2)
			msg.what = 3;
		else if(type == 3)
			msg.what = 4;
		
		try {
			String key = bundle.getString("json_cache_key");
			ArrayList<HashMap<String, Object>> cache = CacheManager.getInstance().getCache(key);
			if(cache != null && cache.size() > 0) {
				for(int i=0; i<cache.size(); i++) {
					// The first entry that parseMember rejects stops the loop: code 2 is sent, the
					// cache is emptied, and the result message below is never sent.
					if(!activity.parseMember(cache.get(i))) {
						activity.handler.sendEmptyMessage(2);
						cache.clear();
						
						return;
					}
				}
				
				cache.clear();
			}
		} catch(Exception e) {
			// An exception, such as from a null bundle, is only printed, and the result message is
			// still sent.
			e.printStackTrace();
		}
		
		activity.handler.sendMessage(msg);
	}

}
