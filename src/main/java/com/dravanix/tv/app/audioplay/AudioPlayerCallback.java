package com.dravanix.tv.app.audioplay;

import com.dravanix.tv.app.PlayerCallback;

/** The player screen as a PlayerCallback. */
class AudioPlayerCallback implements PlayerCallback {
	final AudioPlayActivity activity;

	AudioPlayerCallback(AudioPlayActivity activity) {
		this.activity = activity;
	}
}
