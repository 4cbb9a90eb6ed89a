package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/** Back in browsing, the button is the catalogue again and takes clicks. */
class MuluShowEndAction implements Runnable {
	final TheGJYB activity;

	MuluShowEndAction(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View mulu = activity.findViewById(R.id.vMulu);
		mulu.setBackground(activity.buildStateDrawable(activity.fileHandle, "mulu", "mulu-bit"));
		mulu.setEnabled(true);
	}
}
