package com.dravanix.tv.app.HappyEnglish;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravanix.tv.R;

import java.io.IOException;
import java.nio.file.Files;

/**
 * The countdown of the child's answer in follow-read, every 100 ms: the progress bar fills and the
 * seconds left show (a number: the label's box is too narrow for more). At its end the recording
 * stops and the answer plays back.
 */
class StopRecordRunnable implements Runnable {
	private static final int TICK_MILLIS = 100;
	final TheGJYB activity;

	StopRecordRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ProgressBar bar = activity.progressBar;
		TextView countdown = (TextView) bar.getTag();
		countdown.setText(String.valueOf((bar.getMax() - bar.getProgress() + 999) / 1000));
		if (bar.getProgress() < bar.getMax()) {
			bar.incrementProgressBy(TICK_MILLIS);
			activity.handler.postDelayed(this, TICK_MILLIS);
			return;
		}
		activity.isAnswering = false;
		activity.audioRecorder.stop();
		bar.setVisibility(View.INVISIBLE);
		countdown.setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.vly).setTag(2);
		byte[] answer = null;
		try {
			answer = Files.readAllBytes(activity.recordFile.toPath());
		} catch (IOException e) {
		}
		// An answer that can't be played ends its round all the same.
		if (!activity.playVoice(answer)) {
			new RecordCompletionListener(activity).onCompletion(activity.mediaPlayer);
		}
	}
}
