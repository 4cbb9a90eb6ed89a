package com.dravanix.tv.app.audioplay;

/** The shelf (the book table's type) the player plays; it keys the shelf's stored settings. */
class ShelfConfig {
	private static String shelfType;

	static void setShelfType(String type) {
		shelfType = type;
	}

	static String getShelfType() {
		return shelfType;
	}
}
