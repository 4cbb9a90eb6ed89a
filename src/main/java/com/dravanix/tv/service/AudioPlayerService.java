package com.dravanix.tv.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one track at a time for the audio player. Extra "MSG": 1 plays "FN"; 2 pauses or resumes,
 * or starts "FN" if it has none; 3 stops; 4 seeks to "POS". While playing it reports the position
 * every half second (ACTION_PROGRESS, extras POS and DUR) and the end of a track
 * (ACTION_COMPLETE), through LocalBroadcastManager.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, Runnable {
	public static final String ACTION_PROGRESS = "android.intent.action.DRAVANIX.AUDIOPROCESS";
	public static final String ACTION_COMPLETE = "android.intent.action.DRAVANIX.AUDIOCOMPLETE";
	public static final String EXTRA_POSITION = "POS";
	public static final String EXTRA_DURATION = "DUR";
	public static final int MSG_SEEK = 4;
	private static final long PROGRESS_MILLIS = 500L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String file = intent.getStringExtra("FN");
		switch (intent.getIntExtra("MSG", 0)) {
		case 1:
			play(file);
			break;
		case 2:
			if (file != null && player == null) {
				play(file);
			} else if (player != null && player.isPlaying()) {
				player.pause();
				handler.removeCallbacks(this);
			} else if (player != null) {
				player.start();
				run();
			}
			break;
		case 3:
			stop();
			break;
		case MSG_SEEK:
			if (player != null) {
				player.seekTo(intent.getIntExtra(EXTRA_POSITION, 0));
			}
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(String file) {
		stop();
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(file);
			player.prepare();
			player.start();
			run();
		} catch (IOException | RuntimeException e) {
			Log.e("AudioPlayerService", "can't play " + file, e);
			stop();
		}
	}

	private void stop() {
		handler.removeCallbacks(this);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Reports the position, and again in half a second while playing. */
	@Override
	public void run() {
		if (player != null && player.isPlaying()) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PROGRESS)
					.putExtra(EXTRA_POSITION, player.getCurrentPosition()).putExtra(EXTRA_DURATION, player.getDuration()));
			handler.postDelayed(this, PROGRESS_MILLIS);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(this);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_COMPLETE));
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
