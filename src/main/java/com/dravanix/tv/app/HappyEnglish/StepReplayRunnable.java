package com.dravanix.tv.app.HappyEnglish;

/**
 * The first stroke of a step-by-step replay, once a drawing still stopping has ended: as a further
 * press of the step button writes the next.
 */
class StepReplayRunnable implements Runnable {
	final TheGJYB activity;

	StepReplayRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (4 != activity.currentStep || !activity.isReplaying) {
			return;
		}
		if (null != activity.drawingThread) {
			activity.handler.postDelayed(this, 70);
			return;
		}
		activity.findViewById(4002).performClick();
	}
}
