/*
 * Slides each added view's translationX from its start x to the screen width at one shared speed,
 * looping forever. Nothing moves before start(); stop() keeps the animators for a restart, and
 * reset() drops them.
 */
package com.dravanix.tv.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravanix.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/** Lets decoration images drift across the screen from their start x, over and over. */
public class FlowAnimator {
	private static final long CROSSING_MILLIS = 40000L;
	private final List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

	public FlowAnimator(View view, int startX) {
		addView(view, startX);
	}

	public FlowAnimator addView(View view, int startX) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, ScreenUtils.screenWidth);
		// Duration scales with the distance left, so every view crosses a full width in 40 s:
		// width 1920 and start 960 give 40000*960/1920 = 20000 ms. max(1, ...) avoids dividing by
		// a zero width.
		animator.setDuration(CROSSING_MILLIS * (ScreenUtils.screenWidth - startX) / Math.max(1, ScreenUtils.screenWidth));
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animators.add(animator);
		return this;
	}

	/** Stops and forgets the views. */
	public FlowAnimator reset() {
		stop();
		animators.clear();
		return this;
	}

	public void start() {
		for (ObjectAnimator animator : animators) {
			// Skipping started animators keeps a second start() from snapping running views back.
			if (!animator.isStarted()) {
				animator.start();
			}
		}
	}

	public void stop() {
		for (ObjectAnimator animator : animators) {
			animator.cancel();
		}
	}
}
