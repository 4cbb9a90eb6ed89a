package com.dravanix.tv.app.HappyEnglish;

import com.dravanix.tv.R;

/** The catalogue button, hidden as a step starts, takes the return images: in that step it leaves it. */
class MuluHideStartAction implements Runnable {
	final TheGJYB activity;

	MuluHideStartAction(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.vMulu).setBackground(
				activity.buildStateDrawable(activity.fileHandle, "fanhui", "fanhui-bit"));
	}
}
