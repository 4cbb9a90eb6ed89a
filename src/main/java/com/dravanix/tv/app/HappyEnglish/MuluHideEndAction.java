package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/** The catalogue button, grown as the return button of a step, shows and takes clicks. */
class MuluHideEndAction implements Runnable {
	final TheGJYB activity;

	MuluHideEndAction(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View mulu = activity.findViewById(R.id.vMulu);
		mulu.setVisibility(View.VISIBLE);
		mulu.setEnabled(true);
	}
}
