package com.dravanix.common.utils;

public class DeviceUtils {

	/** Whether the system gives its status bar a height. */
	public static boolean hasStatusBar() {
		return StatusBarUtils.getHeight(null) > 0;
	}
}
