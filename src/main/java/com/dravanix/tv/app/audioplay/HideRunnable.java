/*
 * When run, it makes the lyric view invisible, and AudioReceiver then skips its time updates.
 */
package com.dravanix.tv.app.audioplay;

import android.view.View;

/** Hides the lyric line. */
class HideRunnable implements Runnable {
	final AudioPlayActivity activity;

	HideRunnable(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.lyricView.setVisibility(View.INVISIBLE);
	}
}
