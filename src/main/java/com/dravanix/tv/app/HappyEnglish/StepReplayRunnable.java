package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class StepReplayRunnable implements Runnable {
	final TheGJYB activity;

	StepReplayRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
