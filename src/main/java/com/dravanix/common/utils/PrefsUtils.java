package com.dravanix.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's stored settings. */
public class PrefsUtils {

	public static int getInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
