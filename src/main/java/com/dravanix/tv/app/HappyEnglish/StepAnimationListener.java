package com.dravanix.tv.app.HappyEnglish;

import android.view.View;
import android.view.animation.Animation;

import com.dravanix.tv.R;

/**
 * Review (step 1): a word that has come in stays a while and slides out (animation 3 or 4); once it
 * is out the next reviewed word comes in. After the last the word browsed before comes back and
 * the next-step button, which the step hid, takes the review on to the next step.
 */
class StepAnimationListener implements Animation.AnimationListener {
	/** How long a reviewed word stays before it slides out. */
	private static final long SHOWN_MILLIS = 1500;
	final TheGJYB activity;

	StepAnimationListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int offset = activity.reviewPosition;
		if (1 != activity.currentStep || offset >= activity.readRecords.length) {
			return;
		}
		View slot = activity.findViewById(4000 + offset % 2);
		if (animation != activity.animations[3] && animation != activity.animations[4]) {
			Animation out = activity.animations[3 + offset % 2];
			out.setStartOffset(SHOWN_MILLIS);
			slot.startAnimation(out);
			return;
		}
		slot.setVisibility(View.INVISIBLE);
		activity.reviewPosition++;
		if (activity.reviewPosition < activity.readRecords.length) {
			activity.handler.post(new ReviewStartRunnable(activity));
		} else {
			activity.currentIndex = (Integer) activity.findViewById(R.id.ll).getTag();
			View next = activity.findViewById(R.id.vNextStep);
			next.setVisibility(View.VISIBLE);
			next.performClick();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
