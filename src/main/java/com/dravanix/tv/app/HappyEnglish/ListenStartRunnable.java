/*
 * Plays the current word's voice, then plays the word's GIF picture once on the page's picture
 * view, reusing one player across taps.
 */
package com.dravanix.tv.app.HappyEnglish;

import android.widget.ImageView;

import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.tv.R;
import com.dravanix.tv.ui.DownloadIndicator;

/** Reads the word whose picture was tapped: its voice, and its picture moves once if it is a GIF. */
class ListenStartRunnable implements Runnable {
	final TheGJYB activity;

	ListenStartRunnable(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String content = activity.wordTexts[0];
		// The text before the two-character separator is the set and the text after it is the
		// word: "ab||cat" with separatorIndex 2 gives "cat" and "ab".
		activity.voiceData = NativeMethodUtils.MiaoHongGetVoiceData(activity.fileHandle,
				content.substring(activity.separatorIndex + 2), content.substring(0, activity.separatorIndex));
		activity.playVoice(activity.voiceData);
		byte[] gif = activity.wordItems.get(activity.currentIndex).gifData;
		if (null != gif) {
			if (null == activity.picturePlayer) {
				activity.picturePlayer = new DownloadIndicator(activity, gif);
			} else {
				// A GIF still running from an earlier tap stops before the new data goes in.
				activity.picturePlayer.stop();
				activity.picturePlayer.setData(gif);
			}
			activity.picturePlayer.loop = false;
			activity.picturePlayer.attach((ImageView) activity.pageWidget.getChildAt(0).findViewById(R.id.vdh));
			activity.picturePlayer.start();
		}
	}
}
