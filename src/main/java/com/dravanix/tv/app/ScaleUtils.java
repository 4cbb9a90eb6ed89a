package com.dravanix.tv.app;

import com.dravanix.common.utils.DeviceUtils;
import com.dravanix.common.utils.ScreenUtils;
import com.dravanix.common.utils.StatusBarUtils;

/** Design pixels of the 1280x720 layout to screen pixels. */
public class ScaleUtils {

	public static float getScale() {
		return ScreenUtils.scale;
	}

	public static float getWidthScale() {
		return ScreenUtils.screenWidth / (float) ScreenUtils.DESIGN_WIDTH;
	}

	public static float scaleX(int designX) {
		return designX * getWidthScale();
	}

	public static float scaleY(int designY) {
		return designY * ScreenUtils.screenHeight / (float) ScreenUtils.DESIGN_HEIGHT;
	}

	public static int getDisplayWidth() {
		return ScreenUtils.screenWidth;
	}

	/** The height that the status bar takes off the top of the screen. */
	public static int getTopOffset() {
		return DeviceUtils.hasStatusBar() ? StatusBarUtils.getHeight(null) : 0;
	}
}
