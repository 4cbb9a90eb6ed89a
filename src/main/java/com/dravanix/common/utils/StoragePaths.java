package com.dravanix.common.utils;

/** Folders of stored resources, set by the application. */
public class StoragePaths {
	/** The folder of the resource packages, ending with a separator. */
	public static String resDir;
}
