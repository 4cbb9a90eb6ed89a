/*
 * When scrolling stops and the list has an adapter, the activity updates the range of visible
 * rows. onScroll does nothing.
 */
package com.dravanix.tv.app.audioplay;

import android.widget.AbsListView;

/** When the list comes to rest, its visible rows are loaded. */
class ListScrollListener implements AbsListView.OnScrollListener {
	final AudioPlayActivity activity;

	ListScrollListener(AudioPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no adapter, the play list is not built yet.
		if (scrollState == SCROLL_STATE_IDLE && activity.listView.getAdapter() != null) {
			activity.updateVisibleRange();
		}
	}
}
