/*
 * When run, it finishes the audio player activity and closes the screen.
 */
package com.dravanix.tv.app.audioplay;

class CloseRunnable implements Runnable {
	final AudioPlayActivity activity;

	CloseRunnable(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
