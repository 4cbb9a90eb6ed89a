package com.dravanix.tv.app.HappyEnglish;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.tv.R;

/**
 * The pass step's score (step 6): the bar and the score text (7001) count up to the score; then a
 * flower (5001 to 5003) lights with the bar's tag for each of 60, 80 and 95 reached, each with its
 * sound; then the evaluation picture shows, its voice (evalVoiceName) plays and the next-step button,
 * which the test step hid, comes back. It stops when the step's views are gone.
 */
class ScoreAnimationRunnable implements Runnable {
	final TheGJYB activity;
	private final byte[] flowerSound;
	private final byte[] imageData;
	private final ProgressBar bar;
	private int flowers = 0;

	ScoreAnimationRunnable(final TheGJYB activity, byte[] flowerSound, byte[] imageData) {
		this.activity = activity;
		this.flowerSound = flowerSound;
		this.imageData = imageData;
		bar = activity.progressBar;
	}

	@Override
	public void run() {
		if (null == bar.getParent()) {
			return;
		}
		int score = activity.score;
		if (bar.getProgress() < score) {
			bar.setProgress(Math.min(score, bar.getProgress() + 2));
			bar.postDelayed(this, 20);
		} else if (flowers < (score >= 95 ? 3 : score >= 80 ? 2 : score >= 60 ? 1 : 0)) {
			activity.findViewById(5001 + flowers).setBackground((Drawable) bar.getTag());
			flowers++;
			activity.playVoice(flowerSound);
			bar.postDelayed(this, 600);
		} else {
			activity.speechPlayer.stop();
			activity.speechPlayer.setData(imageData);
			activity.speechPlayer.start();
			activity.playVoice(NativeMethodUtils.MiaoHongGetVoiceData(activity.fileHandle, activity.evalVoiceName, ""));
			activity.findViewById(R.id.vNextStep).setVisibility(View.VISIBLE);
		}
		((TextView) activity.findViewById(7001)).setText("" + bar.getProgress());
	}
}
