package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/**
 * Whole reading (step 2): offers the ways on, the activity tabs (review, follow-read, practice,
 * test) where the logo was and the next-step button, and reads the page's items in order after
 * the step's intro voice.
 */
class FollowReadStartRunnable implements Runnable {
	final TheGJYB activity;

	FollowReadStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (2 != activity.currentStep) {
			return;
		}
		for (int i = 700; i < 704; i++) {
			activity.findViewById(i).setVisibility(View.VISIBLE);
		}
		activity.findViewById(R.id.vNextStep).setVisibility(View.VISIBLE);
		ListenCompletionListener reading = new ListenCompletionListener(activity);
		activity.clickedIndex = 0;
		activity.mediaPlayer.setOnCompletionListener(reading);
		if (!activity.mediaPlayer.isPlaying()) {
			reading.onCompletion(activity.mediaPlayer);
		}
	}
}
