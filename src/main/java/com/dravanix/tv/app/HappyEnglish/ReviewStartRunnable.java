package com.dravanix.tv.app.HappyEnglish;

import android.graphics.Bitmap;
import android.view.View;

import com.dravanix.common.utils.BitmapUtils;
import com.dravanix.common.utils.NativeMethodUtils;

/**
 * Review (step 1): the reviewed word at reviewPosition becomes the current word; drawn in the step's
 * colours, it comes in on view 4000 or 4001 by turns with one of the entry animations (0 to 2) and
 * is read. StepAnimationListener takes it on; exitStep stops it by moving reviewPosition to wordCount.
 */
class ReviewStartRunnable implements Runnable {
	final TheGJYB activity;

	ReviewStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int offset = activity.reviewPosition;
		if (1 != activity.currentStep || offset >= activity.readRecords.length) {
			return;
		}
		activity.currentIndex = activity.readRecords[offset];
		if (null == activity.wordItems.get(activity.currentIndex)) {
			activity.loadWordItem(activity.currentIndex);
		}
		WordItem item = activity.wordItems.get(activity.currentIndex);
		String word = item.lines[0].substring(item.separatorIndex + 2);
		View slot = activity.findViewById(4000 + offset % 2);
		synchronized (activity.lock) {
			NativeMethodUtils.MiaoHongGetBmpDrawingChi(activity.fileHandle, activity.fontSize, word, activity.drawWidth,
					activity.wordColor, activity.borderColor, activity.centreColor, activity.drawBuffer, 100, 0);
			activity.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			slot.setBackground(BitmapUtils.toDrawable(activity.decodeBitmap(activity.drawBuffer)));
			activity.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		slot.setVisibility(View.VISIBLE);
		activity.playVoice(NativeMethodUtils.MiaoHongGetVoiceData(activity.fileHandle, word,
				item.lines[0].substring(0, item.separatorIndex)));
		slot.startAnimation(activity.animations[offset % 3]);
	}
}
