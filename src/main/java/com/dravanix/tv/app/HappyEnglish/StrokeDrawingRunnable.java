package com.dravanix.tv.app.HappyEnglish;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.dravanix.common.utils.BitmapUtils;
import com.dravanix.common.utils.NativeMethodUtils;

/**
 * Writes the word drawn last on focusView in red, stroke by stroke, through the native drawing: the
 * demo writes all its strokes; a step-by-step replay (isReplaying) writes stroke stepCounter only,
 * and is over after the last. stepCounter counts the strokes written. It stops when isAnswering is
 * cleared; at its end drawingThread is null again and the demo button takes clicks.
 */
class StrokeDrawingRunnable implements Runnable {
	/** 描红: the strokes are written in red. */
	private static final int PEN = 0xFFFF0000;
	/** Frames per stroke, and the time between them. */
	private static final int PARTS = 10;
	private static final long FRAME_MILLIS = 30L;
	final TheGJYB activity;

	StrokeDrawingRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Thread self = Thread.currentThread();
		final View view = activity.focusView;
		final boolean replay = activity.isReplaying;
		final int strokes = NativeMethodUtils.MiaoHongBmpDrawingGetBiHuaNum(activity.fileHandle);
		int stroke = replay ? activity.stepCounter : 0;
		int end = replay ? Math.min(stroke + 1, strokes) : strokes;
		for (; stroke < end && activity.isAnswering; stroke++) {
			for (int part = 1; part <= PARTS && activity.isAnswering; part++) {
				final Drawable frame = frame(stroke, part * 100 / PARTS);
				final int written = part == PARTS ? stroke + 1 : stroke;
				// A frame made before a stop is not shown after it.
				activity.runOnUiThread(() -> {
					if (activity.isAnswering) {
						if (null != frame) {
							view.setBackground(frame);
						}
						activity.stepCounter = written;
					}
				});
				SystemClock.sleep(FRAME_MILLIS);
			}
		}
		activity.runOnUiThread(() -> {
			boolean finished = activity.isAnswering;
			// The browsing page's drawing starts a thread that drawingThread does not hold.
			if (self == activity.drawingThread) {
				activity.drawingThread = null;
			}
			if (null == activity.drawingThread) {
				activity.isAnswering = false;
			}
			if (finished && replay && activity.stepCounter >= strokes) {
				activity.isReplaying = false;
			}
			if (4 == activity.currentStep) {
				activity.findViewById(4001).setEnabled(true);
			}
		});
	}

	/** The word with its strokes before stroke written, and stroke to percent; null if none is made. */
	private Drawable frame(int stroke, int percent) {
		synchronized (activity.lock) {
			if (0 == NativeMethodUtils.MiaoHongBmpDrawingBiHua(activity.fileHandle, stroke, percent, PEN,
					activity.drawBuffer, 100, 0)) {
				return null;
			}
			return BitmapUtils.toDrawable(activity.decodeBitmap(activity.drawBuffer));
		}
	}
}
