/*
 * Holds one static SharedPreferences handle, opened the first time getInstance runs, behind static
 * string getters and setters used by the config store. The static methods need getInstance to have
 * run, since preferences is null until then.
 */
package com.cyrabex.configfactory.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static SharedPreferences preferences;
	private static PrefsHelper instance = null;

	/**
	 * Read when the first instance is built, so changing it afterwards has no effect.
	 */
	public static String prefsName = "com.cyrabex";

	private PrefsHelper(Context context) {
		synchronized (this) {
			// The first context decides the file, and later contexts are
			// ignored.
			preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

	}

	public static PrefsHelper getInstance(Context context) {
		synchronized (PrefsHelper.class) {
			if (instance == null) {
				instance = new PrefsHelper(context);
			}
		}

		return instance;
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, String defautValue) {
		return preferences.getString(key, defautValue);
	}

}
