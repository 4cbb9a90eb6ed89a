package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/** Browsing with the page up: the step tabs and the start button show, which the other steps hide. */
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
			activity.findViewById(i).setVisibility(View.VISIBLE);
		}
		View start = activity.findViewById(R.id.vNextStep);
		start.setEnabled(true);
		start.setAlpha(1.0f);
		start.setVisibility(View.VISIBLE);
	}
}
