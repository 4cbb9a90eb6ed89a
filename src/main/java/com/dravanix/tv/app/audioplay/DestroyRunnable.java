package com.dravanix.tv.app.audioplay;

/** Frees the background image once the screen is gone. */
class DestroyRunnable implements Runnable {
	final AudioPlayActivity activity;

	DestroyRunnable(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.backgroundBitmap != null && !activity.backgroundBitmap.isRecycled()) {
			activity.backgroundBitmap.recycle();
		}
	}
}
