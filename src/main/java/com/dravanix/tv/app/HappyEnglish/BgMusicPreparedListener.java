package com.dravanix.tv.app.HappyEnglish;

import android.media.MediaPlayer;

/** The pass step's background music plays as soon as it is prepared. */
class BgMusicPreparedListener implements MediaPlayer.OnPreparedListener {
	final TheGJYB activity;

	BgMusicPreparedListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
