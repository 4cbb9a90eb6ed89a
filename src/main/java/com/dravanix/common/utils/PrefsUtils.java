/*
 * Reads and writes the app's default shared preferences, looking them up again from the context on
 * each call. A key with nothing stored reads as 0, false or a single space.
 */
package com.dravanix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's stored settings. */
public class PrefsUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	/** A single space when nothing is stored under the key. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, " ");
	}

	public static void putInt(Context context, String key, int value) {
		// apply puts the value in memory at once and writes it to disk in the background, so a
		// following getInt already sees it.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
