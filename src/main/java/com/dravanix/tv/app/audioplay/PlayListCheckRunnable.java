package com.dravanix.tv.app.audioplay;

/** Builds the play list off the main thread. */
class PlayListCheckRunnable implements Runnable {
	final AudioPlayActivity activity;

	PlayListCheckRunnable(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadPlayListIfEmpty();
	}
}
