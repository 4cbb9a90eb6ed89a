package com.dravanix.tv;

/** The app's folders, set by MyApplication from its settings. */
public class AppPaths {
	/** The data folder on external storage, ending with a separator. */
	public static String dataDir;
}
