package com.dravanix.tv.app.HappyEnglish;

/** Turns the page to the word the arrows chose. */
class PageSwitchRunnable implements Runnable {
	final TheGJYB activity;

	PageSwitchRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pageWidget.turnTo(activity.currentIndex);
	}
}
