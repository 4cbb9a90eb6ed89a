package com.dravanix.tv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravanix.common.utils.ScreenUtils;

/**
 * Base of the app's screens: their named images (resData), layout params that scale the 1280x720
 * design to the screen, and the raw sounds of their controls.
 */
public class BmpInResDataActivity extends Activity implements View.OnClickListener {
	protected BmpInResData resData;
	/** The screen density, which text sizes in pixels are divided by. */
	protected float baseDensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resData = new BmpInResData(this);
		baseDensity = getResources().getDisplayMetrics().density;
	}

	@Override
	public void onClick(View v) {
	}

	/** -1 and -2 (MATCH_PARENT, WRAP_CONTENT) pass through; other sizes take the uniform scale. */
	private static int size(int designSize) {
		return designSize < 0 ? designSize : (int) (ScreenUtils.scale * designSize);
	}

	private static int left(int designX) {
		return (int) (designX * ScreenUtils.screenWidth / (float) ScreenUtils.DESIGN_WIDTH);
	}

	private static int top(int designY) {
		return (int) (designY * ScreenUtils.screenHeight / (float) ScreenUtils.DESIGN_HEIGHT);
	}

	public RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height, int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(width), size(height));
		params.leftMargin = left(leftMargin);
		params.topMargin = top(topMargin);
		return params;
	}

	public FrameLayout.LayoutParams createFrameLayoutParams(int width, int height, int leftMargin, int topMargin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height));
		params.leftMargin = left(leftMargin);
		params.topMargin = top(topMargin);
		return params;
	}

	public LinearLayout.LayoutParams createLinearLayoutParams(int width, int height, int leftMargin, int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
		params.leftMargin = left(leftMargin);
		params.topMargin = top(topMargin);
		return params;
	}

	/** Plays a raw sound once, or over and over when loop is not 0. */
	public void playSound(int resId, int loop) {
		MediaPlayer player = MediaPlayer.create(this, resId);
		if (player == null) {
			return;
		}
		player.setLooping(loop != 0);
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}
}
