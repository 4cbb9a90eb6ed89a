package com.dravanix.tv.app.HappyEnglish;

import android.view.animation.Animation;

/** A helper of the steps "Word study, part 2" makes work; until then it does nothing. */
class StepAnimationListener implements Animation.AnimationListener {
	final TheGJYB activity;

	StepAnimationListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
