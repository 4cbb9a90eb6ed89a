package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class RecordRunnable implements Runnable {
	final TheGJYB activity;

	RecordRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
