package com.dravanix.tv;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Base of the app's screens: plays the raw sounds of their controls.
 */
public class BmpInResDataActivity extends Activity {

	/** Plays a raw sound once, or over and over when loop is not 0. */
	public void playSound(int resId, int loop) {
		MediaPlayer player = MediaPlayer.create(this, resId);
		if (player == null) {
			return;
		}
		player.setLooping(loop != 0);
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}
}
