package com.zalnovio.app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences. init must run before any other call.
 */
public class PreferencesWrapper {

	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	public static int getIntValue(String key, int defaultValue) {
		return sPreferences.getInt(key, defaultValue);
	}

	public static boolean getBooleanValue(String key) {
		return sPreferences.getBoolean(key, false);
	}

	public static void saveInt(String key, int value, boolean commit) {
		save(sPreferences.edit().putInt(key, value), commit);
	}

	public static void saveBoolean(String key, boolean value, boolean commit) {
		save(sPreferences.edit().putBoolean(key, value), commit);
	}

	private static void save(SharedPreferences.Editor editor, boolean commit) {
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
