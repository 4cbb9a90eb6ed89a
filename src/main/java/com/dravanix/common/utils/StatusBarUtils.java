package com.dravanix.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtils {

	/** The status bar's height in pixels, 0 without one. */
	public static int getHeight(Context context) {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : system.getDimensionPixelSize(id);
	}
}
