package com.dravanix.tv.app.HappyEnglish;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the page of one word (child 0) and turns to another by sliding its page in from the side.
 * It is selected while a page moves.
 */
public class PageWidget extends FrameLayout implements Runnable {
	private static final long TURN_MILLIS = 300L;
	/** No page turns while set. */
	public boolean turnLocked;
	private WordPageAdapter adapter;
	private int index;
	private OnPageTurnListener pageTurnListener;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the page of word index at once. */
	void setAdapter(WordPageAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
		removeAllViews();
		addView(adapter.getView(index));
	}

	void setOnPageTurnListener(OnPageTurnListener listener) {
		pageTurnListener = listener;
	}

	/** Slides the page of word to in, from the right for a later word, from the left for an earlier. */
	void turnTo(int to) {
		if (turnLocked || isSelected() || to == index) {
			return;
		}
		View page = adapter.getView(to);
		addView(page);
		float from = to > index ? getWidth() : -getWidth();
		page.setTranslationX(from);
		page.animate().translationX(0.0f).setDuration(TURN_MILLIS);
		getChildAt(0).animate().translationX(-from).setDuration(TURN_MILLIS);
		index = to;
		setSelected(true);
		getHandler().postAtTime(this, this, SystemClock.uptimeMillis() + TURN_MILLIS);
	}

	/** The end of a turn: the old page goes and the listener hears of the new one. */
	@Override
	public void run() {
		removeViewAt(0);
		setSelected(false);
		pageTurnListener.onPageTurned(index);
	}
}
