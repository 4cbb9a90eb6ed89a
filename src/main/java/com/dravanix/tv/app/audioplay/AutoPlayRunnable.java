package com.dravanix.tv.app.audioplay;

/** Starts the single file as the play button's first press does. */
class AutoPlayRunnable implements Runnable {
	final AudioPlayActivity activity;

	AutoPlayRunnable(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.onClick(activity.playButton);
	}
}
