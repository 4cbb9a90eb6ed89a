package com.dravanix.tv.app.HappyEnglish;

/** Gives the opened selector the keys. */
class SelectorFocusRunnable implements Runnable {
	final TheGJYB activity;

	SelectorFocusRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewPager.requestFocus();
	}
}
