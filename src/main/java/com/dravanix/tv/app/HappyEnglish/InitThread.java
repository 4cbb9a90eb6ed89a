package com.dravanix.tv.app.HappyEnglish;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Loads the material off the main thread: the drawing buffer, the stored scores (scores.<shelf>,
 * a byte per word) and the current word; then the pager is set up on the main thread while the
 * other words load.
 */
class InitThread extends Thread {
	final TheGJYB activity;

	InitThread(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.drawBuffer = new byte[activity.drawWidth * activity.drawWidth];
		byte[] scores = new byte[activity.wordCount];
		try (RandomAccessFile file = new RandomAccessFile(activity.getExternalFilesDir(null) + "/scores."
				+ activity.shelfType, "r")) {
			file.read(scores);
		} catch (IOException e) {
		}
		activity.scores = scores;
		activity.loadWordItem(activity.currentIndex);
		activity.runOnUiThread(activity::initPager);
		for (int i = 0; i < activity.wordCount && !activity.isFinishing(); i++) {
			synchronized (activity.lock) {
				if (null == activity.wordItems.get(i)) {
					activity.loadWordItem(i);
				}
			}
		}
	}
}
