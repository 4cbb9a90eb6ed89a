package com.dravanix.tv.app.audioplay;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dravanix.tv.R;
import com.dravanix.tv.service.AudioPlayerService;

/**
 * Plays an online track: its path (the online prefix and the name) becomes a URL with the name
 * encoded, which the service streams. Online tracks have no lyric.
 */
class NetworkPlayTask extends AsyncTask<String, Void, String> {
	final AudioPlayActivity activity;

	NetworkPlayTask(AudioPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... track) {
		String prefix = activity.onlinePrefix;
		return prefix + Uri.encode(track[0].substring(prefix.length()));
	}

	@Override
	protected void onPostExecute(String url) {
		Intent intent = new Intent(activity.context, AudioPlayerService.class);
		intent.putExtra("MSG", 1);
		intent.putExtra("FN", url);
		activity.context.startService(intent);
		activity.isPlaying = true;
		activity.playButton.setImageResource(R.drawable.play_pause_selector);
		activity.indicator.start();
	}
}
