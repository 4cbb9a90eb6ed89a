package com.dravanix.tv.app.HappyEnglish;

/** The tracing and demo buttons take clicks again, if the writing practice is still on. */
class TracingEnableRunnable implements Runnable {
	final TheGJYB activity;

	TracingEnableRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (4 == activity.currentStep) {
			activity.findViewById(4001).setEnabled(true);
			activity.findViewById(4003).setEnabled(true);
		}
	}
}
