package com.dravanix.tv.app.HappyEnglish;

/** A turned page makes its word the current one. */
class WordPageTurnListener implements OnPageTurnListener {
	final TheGJYB activity;

	WordPageTurnListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onPageTurned(int index) {
		activity.currentIndex = index;
		activity.showWord();
	}
}
