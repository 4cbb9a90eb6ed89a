package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/**
 * Browsing with the page up: the start button shows (the steps hide it) and the activity tabs go,
 * as they would cover the logo; whole reading shows them.
 */
class IdleRunnable implements Runnable {
	final TheGJYB activity;

	IdleRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (0 != activity.currentStep) {
			return;
		}
		for (int i = 700; i < 704; i++) {
			activity.findViewById(i).setVisibility(View.INVISIBLE);
		}
		View start = activity.findViewById(R.id.vNextStep);
		start.setEnabled(true);
		start.setAlpha(1.0f);
		start.setVisibility(View.VISIBLE);
	}
}
