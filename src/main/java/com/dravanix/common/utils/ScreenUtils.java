package com.dravanix.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/** The screen's size, and its scale against the app's 1280x720 design. */
public class ScreenUtils {
	public static final int DESIGN_WIDTH = 1280;
	public static final int DESIGN_HEIGHT = 720;
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	/** The uniform scale: the smaller of the two axes' scales, so designs fit either way. */
	public static float scale = Math.min(screenWidth / (float) DESIGN_WIDTH, screenHeight / (float) DESIGN_HEIGHT);

	private final DisplayMetrics metrics;

	private ScreenUtils(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static ScreenUtils getInstance(Context context) {
		return new ScreenUtils(context);
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}

	/**
	 * A box of the 1280x800 design of the word study on the view's screen, each axis scaled on its
	 * own: left and top, and the width and height in right and bottom.
	 */
	public static Rect getRect(View view, int x, int y, int width, int height) {
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		float scaleX = screen.widthPixels / (float) DESIGN_WIDTH;
		float scaleY = screen.heightPixels / 800f;
		return new Rect((int) (x * scaleX), (int) (y * scaleY), (int) (width * scaleX), (int) (height * scaleY));
	}
}
