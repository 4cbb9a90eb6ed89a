package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

/**
 * Writing practice starts with the demo once its intro voice is over, unless the child has started
 * drawing, replaying or tracing by then.
 */
class WritingStartRunnable implements Runnable {
	final TheGJYB activity;

	WritingStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (4 != activity.currentStep || activity.isAnswering || activity.isReplaying
				|| View.VISIBLE == activity.stepLayout.getChildAt(4).getVisibility()) {
			return;
		}
		if (activity.mediaPlayer.isPlaying()) {
			activity.handler.postDelayed(this, 500);
			return;
		}
		activity.findViewById(4001).performClick();
	}
}
