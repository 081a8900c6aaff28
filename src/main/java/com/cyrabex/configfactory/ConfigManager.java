/*
 * Keeps one process-wide manager that reads the selected configuration from shared preferences and
 * caches it. Building the manager creates a ConfigStore, which initialises PrefsHelper's static
 * preferences; setConfigClass must supply the Gson target type before getCurrent first reads.
 */
package com.cyrabex.configfactory;

import android.content.Context;

import com.google.gson.Gson;
import com.cyrabex.configfactory.store.ConfigItem;
import com.cyrabex.configfactory.store.ConfigStore;
import com.cyrabex.configfactory.store.PrefsHelper;

public final class ConfigManager<T extends ConfigItem> {
	private static volatile ConfigManager instance = null;

	private ConfigStore store;
	private Gson gson;
	private ConfigItem current;
	private Class<T> configClass;

	public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager<>(context);
				}
			}
		}

		return instance;
	}

	private ConfigManager(Context context) {
		store = new ConfigStore(context);
		gson = new Gson();
	}

	public ConfigItem getCurrent() {
		try {
			if (current == null) {
				// Two lookups: CURRENT_NAME yields a name, and that name keys the stored JSON; a
				// non-null result is cached and not reread.
				current = gson.fromJson(
						PrefsHelper.getString(
								PrefsHelper.getString("CURRENT_NAME", ""), ""),
						configClass);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return current;
	}

	public void setConfigClass(Class<T> configClass) {
		this.configClass = configClass;
	}
}
