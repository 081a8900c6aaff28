/*
 * Records configurations in PrefsHelper's shared preferences: the content under each name, the
 * list of names under CONFIG_NAMES, and the selected name under CURRENT_NAME. Its static methods
 * need PrefsHelper initialised, which the constructor does.
 */
package com.cyrabex.configfactory.store;

import android.content.Context;

public final class ConfigStore {
	PrefsHelper prefs;

	private final String namesKey = "CONFIG_NAMES";
	private final String separator = "&&";
	private final String currentKey = "CURRENT_NAME";

	public ConfigStore(Context context) {
		prefs = PrefsHelper.getInstance(context);
	}

	public static void addConfig(ConfigItem config) {
		PrefsHelper.putString(config.getName(), config.getContent());
		// From the default &&, adding a then b stores &&&&a&&b; re-adding a name appends it again.
		PrefsHelper.putString("CONFIG_NAMES",
				PrefsHelper.getString("CONFIG_NAMES", "&&") + "&&"
						+ config.getName());
	}

	public static boolean containsConfig(ConfigItem config) {
		// The name is matched whole, between separators, in the stored list.
		return (PrefsHelper.getString("CONFIG_NAMES", "&&") + "&&").contains(
				"&&" + config.getName() + "&&");
	}

	public static void setCurrentConfig(ConfigItem config) {
		PrefsHelper.putString("CURRENT_NAME", config.getName());
	}
}
