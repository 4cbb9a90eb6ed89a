package com.dravanix.tv.app.HappyEnglish;

import android.media.MediaPlayer;

/**
 * Reads the page's items in the module's order (activeIds): at the end of each voice it clicks the
 * next item, which plays its own; an item with no voice is passed over. After the last it stops.
 */
class ListenCompletionListener implements MediaPlayer.OnCompletionListener {
	final TheGJYB activity;

	ListenCompletionListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.clickedIndex >= activity.activeIds.length) {
			mp.setOnCompletionListener(null);
			return;
		}
		// The item read before has ended, so its text no longer holds the taps.
		activity.activeTextView = null;
		activity.pageWidget.getChildAt(0).findViewById(activity.activeIds[activity.clickedIndex]).performClick();
		activity.clickedIndex++;
		if (!mp.isPlaying()) {
			onCompletion(mp);
		}
	}
}
