package com.dravanix.tv;

import android.content.Context;
import android.media.MediaPlayer;

/** The desk's background music: one raw track at a time, shared by the app's screens. */
public class BackgroundMusic {
	private static BackgroundMusic instance;
	private final Context context;
	private MediaPlayer player;
	private boolean paused;

	private BackgroundMusic(Context context) {
		this.context = context;
	}

	public static synchronized BackgroundMusic getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundMusic(context.getApplicationContext());
		}
		return instance;
	}

	/** Plays the track once. */
	public void play(int rawId) {
		start(rawId, false);
	}

	/** Plays the track from its start, over and over when loop is true. */
	public void start(int rawId, boolean loop) {
		release();
		player = MediaPlayer.create(context, rawId);
		if (player != null) {
			player.setLooping(loop);
			player.start();
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void resume() {
		if (player != null && paused) {
			player.start();
		}
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		paused = false;
	}
}
