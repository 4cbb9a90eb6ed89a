package com.dravanix.tv.app.HappyEnglish;

import android.view.View;

import com.dravanix.tv.R;

/** A word chosen in the selector: the selector closes and the page turns to the word. */
class WordSelectCallback {
	final TheGJYB activity;

	WordSelectCallback(final TheGJYB activity) {
		this.activity = activity;
	}

	void onWordSelected(int index) {
		activity.findViewById(R.id.rlSelectWord).setVisibility(View.INVISIBLE);
		activity.pageWidget.turnTo(index);
	}
}
