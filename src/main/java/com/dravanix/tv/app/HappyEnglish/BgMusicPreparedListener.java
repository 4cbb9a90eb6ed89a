package com.dravanix.tv.app.HappyEnglish;

import android.media.MediaPlayer;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class BgMusicPreparedListener implements MediaPlayer.OnPreparedListener {
	final TheGJYB activity;

	BgMusicPreparedListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}
}
