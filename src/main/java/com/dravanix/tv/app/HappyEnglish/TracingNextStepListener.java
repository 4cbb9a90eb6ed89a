package com.dravanix.tv.app.HappyEnglish;

import com.dravanix.tv.R;

/**
 * Told of each stroke the child traces (stepCounter counts them from the tracing's start); after the
 * word's last stroke the practice moves on to the next step.
 */
class TracingNextStepListener implements Runnable {
	final TheGJYB activity;

	TracingNextStepListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stepCounter++;
		if (activity.stepCounter >= activity.strokeCount) {
			activity.findViewById(R.id.vNextStep).performClick();
		}
	}
}
