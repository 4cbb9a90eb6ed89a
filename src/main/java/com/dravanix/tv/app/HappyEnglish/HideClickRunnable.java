package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/**
 * Takes the click overlay (vClick) away once a word's page is up, looking again every 100 ms
 * until then; while browsing, the idle controls then show.
 */
class HideClickRunnable implements Runnable {
	final TheGJYB activity;

	HideClickRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View overlay = activity.findViewById(R.id.vClick);
		if (0 == activity.pageWidget.getChildCount()) {
			overlay.postDelayed(this, 100);
			return;
		}
		overlay.setVisibility(View.INVISIBLE);
		overlay.setEnabled(true);
		if (0 == activity.currentStep) {
			activity.handler.post(activity.idleTask);
		}
	}
}
