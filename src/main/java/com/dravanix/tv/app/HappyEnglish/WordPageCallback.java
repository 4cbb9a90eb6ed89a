package com.dravanix.tv.app.HappyEnglish;

/** Gives the word pages their words, loading one the start-up has not loaded yet. */
class WordPageCallback {
	final TheGJYB activity;

	WordPageCallback(final TheGJYB activity) {
		this.activity = activity;
	}

	WordItem getWordItem(int index) {
		synchronized (activity.lock) {
			if (null == activity.wordItems.get(index)) {
				activity.loadWordItem(index);
			}
			return activity.wordItems.get(index);
		}
	}
}
