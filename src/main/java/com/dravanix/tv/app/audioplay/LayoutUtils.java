package com.dravanix.tv.app.audioplay;

import android.widget.FrameLayout;

import com.dravanix.tv.BmpInResDataActivity;

/** Frame layout params of the 1280x720 design, as the screen's base class makes them. */
class LayoutUtils {

	static FrameLayout.LayoutParams createParams(int width, int height, int leftMargin, int topMargin, BmpInResDataActivity activity) {
		return activity.createFrameLayoutParams(width, height, leftMargin, topMargin);
	}

	static FrameLayout.LayoutParams createButtonParams(int width, int height, int leftMargin, int topMargin, BmpInResDataActivity activity) {
		return createParams(width, height, leftMargin, topMargin, activity);
	}
}
