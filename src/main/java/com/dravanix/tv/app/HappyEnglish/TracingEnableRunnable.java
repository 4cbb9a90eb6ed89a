package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class TracingEnableRunnable implements Runnable {
	final TheGJYB activity;

	TracingEnableRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
