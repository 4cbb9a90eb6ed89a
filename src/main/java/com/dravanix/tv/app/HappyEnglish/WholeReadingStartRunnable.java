package com.dravanix.tv.app.HappyEnglish;

/** Whole reading (step 2): reads the page's items in order, after the step's intro voice. */
class WholeReadingStartRunnable implements Runnable {
	final TheGJYB activity;

	WholeReadingStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (2 != activity.currentStep) {
			return;
		}
		ListenCompletionListener reading = new ListenCompletionListener(activity);
		activity.clickedIndex = 0;
		activity.mediaPlayer.setOnCompletionListener(reading);
		if (!activity.mediaPlayer.isPlaying()) {
			reading.onCompletion(activity.mediaPlayer);
		}
	}
}
