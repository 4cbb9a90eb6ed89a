package com.dravanix.tv.app.HappyEnglish;

/** The demo asked for during a replay starts once the replay's drawing has ended. */
class DemoRestartRunnable implements Runnable {
	final TheGJYB activity;

	DemoRestartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (4 != activity.currentStep) {
			return;
		}
		if (null != activity.drawingThread) {
			activity.handler.postDelayed(this, 50);
			return;
		}
		activity.findViewById(4001).performClick();
	}
}
