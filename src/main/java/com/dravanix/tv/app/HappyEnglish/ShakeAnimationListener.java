package com.dravanix.tv.app.HappyEnglish;

import android.view.animation.Animation;

/** The end of a text item's shake lets the items be tapped again. */
class ShakeAnimationListener implements Animation.AnimationListener {
	final TheGJYB activity;

	ShakeAnimationListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.activeTextView = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
