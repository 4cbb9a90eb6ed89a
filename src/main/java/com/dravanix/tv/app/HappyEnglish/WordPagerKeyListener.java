package com.dravanix.tv.app.HappyEnglish;

import android.view.KeyEvent;
import android.view.View;

/**
 * The selector's keys: left and right move the choice by a word, up and down by a row of five,
 * turning to the page of ten that holds it; OK chooses it. They act as they are let go.
 */
class WordPagerKeyListener implements View.OnKeyListener {
	final TheGJYB activity;

	WordPagerKeyListener(final TheGJYB activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		int move;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			move = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			move = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			move = -5;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			move = 5;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			move = 0;
			break;
		default:
			return false;
		}
		if (KeyEvent.ACTION_UP == event.getAction()) {
			WordSelectAdapter words = activity.pagerAdapter;
			if (0 == move) {
				words.selectCallback.onWordSelected(words.selectedIndex);
			} else if (words.selectedIndex + move >= 0 && words.selectedIndex + move < activity.wordCount) {
				words.setSelectedIndex(words.selectedIndex + move);
				activity.viewPager.setCurrentItem(words.selectedIndex / 10);
			}
		}
		return true;
	}
}
