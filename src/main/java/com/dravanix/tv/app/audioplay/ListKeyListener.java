package com.dravanix.tv.app.audioplay;

import android.view.KeyEvent;
import android.view.View;

/** Up and down in the list play the key sound. */
class ListKeyListener implements View.OnKeyListener {
	/** The first sound the pool loads, the key sound. */
	private static final int KEY_SOUND = 1;
	final AudioPlayActivity activity;

	ListKeyListener(AudioPlayActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& event.getAction() == KeyEvent.ACTION_DOWN && activity.soundPool != null) {
			activity.soundPool.play(KEY_SOUND, 1, 1, 0, 0, 1);
		}
		return false;
	}
}
