package com.dravanix.tv.app;

/**
 * The range of a list's rows in view, for loading them. The player's rows come complete from its
 * play list, so load() has nothing left to fetch for them.
 */
public class VisibleItemsLoader {
	private int first;
	private int last = -1;

	public void setRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public void load() {
	}
}
