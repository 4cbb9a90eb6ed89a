package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class ReviewStartRunnable implements Runnable {
	final TheGJYB activity;

	ReviewStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
