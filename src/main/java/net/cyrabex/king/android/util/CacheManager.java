package net.cyrabex.king.android.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the rows a parser has read under the key it hands on in "json_cache_key" (the request's
 * timestamp), until the screen that gets the key reads them; clear empties the whole cache.
 */
public final class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private final HashMap<String, ArrayList<HashMap<String, Object>>> cache = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	public static CacheManager getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized void put(String key, ArrayList list) {
		cache.put(key, list);
	}

	/** The rows under the key, null when none were put. */
	public synchronized ArrayList<HashMap<String, Object>> get(String key) {
		return cache.get(key);
	}

	public ArrayList<HashMap<String, Object>> getList(String key) {
		return get(key);
	}

	public ArrayList<HashMap<String, Object>> getCachedList(String key) {
		return get(key);
	}

	public ArrayList<HashMap<String, Object>> getCache(String key) {
		return get(key);
	}

	public ArrayList<HashMap<String, Object>> loadList(String key) {
		return get(key);
	}

	public ArrayList<HashMap<String, Object>> getData(String key) {
		return get(key);
	}

	public synchronized void clear() {
		cache.clear();
	}

	public void clearCache() {
		clear();
	}
}
