package com.dravanix.tv.app.HappyEnglish;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class ScoreAnimationRunnable implements Runnable {
	final TheGJYB activity;

	ScoreAnimationRunnable(final TheGJYB activity, byte[] flowerSound, byte[] imageData) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
