package com.dravanix.tv.app.HappyEnglish;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravanix.tv.R;

/**
 * Runs the rounds of follow-read (step 3) as each sound ends. After the intro the word's voice
 * (voiceData) plays as the model; after it the child answers into recordFile while the countdown runs
 * (StopRecordRunnable), which then plays the answer back; that ends the round. vly's tag tells what
 * was playing: 0 the intro, 1 the model, 2 the answer. vNextStep's tag holds the rounds to go (3 at
 * first): after each the progress shows the next round, after the last the next-step button, and the
 * speaker takes taps again. A tap on it (or vly) then plays the model for one round more.
 */
class RecordCompletionListener implements MediaPlayer.OnCompletionListener {
	/** How long the child answers. */
	private static final int ANSWER_MILLIS = 3000;
	final TheGJYB activity;

	RecordCompletionListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Object playing = activity.findViewById(R.id.vly).getTag();
		if (Integer.valueOf(1).equals(playing)) {
			answer();
		} else if (Integer.valueOf(2).equals(playing)) {
			View next = activity.findViewById(R.id.vNextStep);
			int rounds = (Integer) next.getTag() - 1;
			next.setTag(rounds);
			if (rounds > 0) {
				((TextView) activity.stepLayout.getChildAt(3)).setText(String.format("跟读进度：%d/3", 4 - rounds));
				model(mp);
			} else {
				next.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.vxxdh).setClickable(true);
			}
		} else {
			model(mp);
		}
	}

	/** The model voice, with the speaker talking; a word with no voice goes straight to the answer. */
	private void model(MediaPlayer mp) {
		activity.findViewById(R.id.vly).setTag(1);
		activity.speechPlayer.start();
		if (!activity.playVoice(activity.voiceData)) {
			onCompletion(mp);
		}
	}

	/** The child answers: the microphone shows, the recorder runs and the countdown starts. */
	private void answer() {
		ImageView speaker = activity.findViewById(R.id.vxxdh);
		activity.speechPlayer.stop();
		speaker.setImageDrawable((Drawable) speaker.getTag());
		ProgressBar bar = activity.progressBar;
		bar.setMax(ANSWER_MILLIS);
		bar.setProgress(0);
		bar.setVisibility(View.VISIBLE);
		((View) bar.getTag()).setVisibility(View.VISIBLE);
		activity.isAnswering = true;
		if (null == activity.audioRecorder) {
			activity.audioRecorder = new ExAudioRecorder(activity);
		}
		activity.audioRecorder.start(activity.recordFile, ANSWER_MILLIS);
		activity.handler.post(activity.stopRecordTask);
	}
}
