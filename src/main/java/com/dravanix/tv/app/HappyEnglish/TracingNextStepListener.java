package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class TracingNextStepListener implements Runnable {
	final TheGJYB activity;

	TracingNextStepListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
