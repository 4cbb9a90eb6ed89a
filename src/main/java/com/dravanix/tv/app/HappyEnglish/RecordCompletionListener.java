package com.dravanix.tv.app.HappyEnglish;

import android.media.MediaPlayer;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class RecordCompletionListener implements MediaPlayer.OnCompletionListener {
	final TheGJYB activity;

	RecordCompletionListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
}
