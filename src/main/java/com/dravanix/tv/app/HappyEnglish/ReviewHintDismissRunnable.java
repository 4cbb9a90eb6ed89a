package com.dravanix.tv.app.HappyEnglish;

import android.widget.RelativeLayout;

import com.dravanix.tv.R;

/**
 * Ends the hint that there is nothing to review: the hint (the screen's last view) goes, and a
 * review still on moves on to the next step.
 */
class ReviewHintDismissRunnable implements Runnable {
	final TheGJYB activity;

	ReviewHintDismissRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RelativeLayout screen = (RelativeLayout) activity.findViewById(R.id.rlbg);
		screen.removeViewAt(screen.getChildCount() - 1);
		if (1 == activity.currentStep) {
			activity.findViewById(R.id.vNextStep).performClick();
		}
	}
}
