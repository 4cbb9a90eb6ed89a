package com.dravanix.common.utils;

/** State shared by the app's screens. */
public class GlobalData {
	/** The audio player's page number. */
	public static final int audioPage = 1;
	/** The page on screen. */
	private static int currentPage;
	/** Part of a book name that the player's shelf list must contain; empty matches all. */
	public static String nameKeyword = "";

	public static void setCurrentPage(int page) {
		currentPage = page;
	}
}
