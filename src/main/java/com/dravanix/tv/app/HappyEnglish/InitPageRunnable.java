package com.dravanix.tv.app.HappyEnglish;

import com.dravanix.tv.R;

/** Opens the current word's page for browsing (step 0) once the pager is set up, and fades the screen in. */
class InitPageRunnable implements Runnable {
	final TheGJYB activity;

	InitPageRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setStep(0);
		activity.findViewById(R.id.rlbg).animate().alpha(1.0f).setDuration(500);
	}
}
