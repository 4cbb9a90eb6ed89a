package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class WritingStartRunnable implements Runnable {
	final TheGJYB activity;

	WritingStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
