/*
 * Updates the player screen from the service's broadcasts and picks the next track when one ends.
 * A progress report sets the bar's maximum and position and the elapsed time. It also sets the
 * lyric time, but only while the lyric view is visible. A completion report runs playNext. That
 * either stops the service and shows the play icon, or selects the next row and plays it through
 * playCurrent.
 */
package com.dravanix.tv.app.audioplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravanix.tv.R;
import com.dravanix.tv.service.AudioPlayerService;

import java.util.Random;

/**
 * The service's reports: progress sizes and moves the bar (to the track the service plays), the
 * time and the lyric line; a finished track
 * is followed as the play mode says (0 one, 1 one-loop, 2 order, 3 loop, 4 random).
 */
class AudioReceiver extends BroadcastReceiver {
	final AudioPlayActivity activity;
	private final Random random = new Random();

	AudioReceiver(AudioPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioPlayerService.ACTION_PROGRESS.equals(intent.getAction())) {
			int position = intent.getIntExtra(AudioPlayerService.EXTRA_POSITION, 0);
			// The maximum is set on every report, so the bar follows the length of the track
			// actually playing, including online ones whose stored duration is 0.
			activity.progressBar.setMax(intent.getIntExtra(AudioPlayerService.EXTRA_DURATION, 0));
			activity.progressBar.setProgress(position);
			activity.currentTimeView.setText(AudioUtils.formatTime(position));
			if (activity.lyricView.getVisibility() == View.VISIBLE) {
				activity.lyricView.updateTime(position);
			}
		} else if (AudioPlayerService.ACTION_COMPLETE.equals(intent.getAction())) {
			playNext();
		}
	}

	private void playNext() {
		int size = activity.playList.size();
		int next;
		switch (activity.playModeIndex) {
		case 1:
			next = activity.currentIndex;
			break;
		case 2:
			// In order mode, after the last track (index size-1) next is -1 and playback stops.
			next = activity.currentIndex + 1 < size ? activity.currentIndex + 1 : -1;
			break;
		case 3:
			// In loop mode with size 3 and current 2, (2+1)%3 wraps to 0.
			next = (activity.currentIndex + 1) % size;
			break;
		case 4:
			// With two or more tracks, random mode never repeats the current one: size 4, current
			// 1 and nextInt(3) giving 0-2 yield 2, 3 or 0.
			next = size > 1 ? (activity.currentIndex + 1 + random.nextInt(size - 1)) % size : 0;
			break;
		default:
			next = -1;
			break;
		}
		if (next == -1) {
			activity.isPlaying = false;
			activity.playButton.setImageResource(R.drawable.play_start_selector);
			activity.stopPlayerService();
			return;
		}
		activity.currentIndex = next;
		activity.playListAdapter.setSelectedIndex(next);
		activity.playListAdapter.setSelectedName(activity.playList.get(next).getName());
		activity.playListAdapter.notifyDataSetChanged();
		activity.listView.setSelection(next);
		activity.progressBar.setMax(activity.playList.get(next).getDuration());
		activity.playCurrent();
	}
}
