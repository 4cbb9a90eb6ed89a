/*
 * Runs on the main thread when message 2 arrives after the play list is built. It wires up the
 * list view, adapter and listeners. Then it shows the current track's selection, total time and
 * lyric.
 */
package com.dravanix.tv.app.audioplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravanix.tv.ui.adapter.PlayListAdapter;

/** Message 2: the play list is built; the list shows it with the current track selected. */
class PlayListHandler extends Handler {
	final AudioPlayActivity activity;

	PlayListHandler(AudioPlayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 2) {
			return;
		}
		activity.playListAdapter = new PlayListAdapter(activity, activity.playList);
		activity.dataList = activity.playList;
		activity.listView.setAdapter(activity.playListAdapter);
		activity.bindAdapterListener();
		// The current index is restored before it is checked against the list size below.
		activity.restoreCurrentIndex();
		activity.setupSeekAndListeners();
		// An index past the end, such as 5 in a list of 3 or any index on an empty list, skips the
		// selection.
		if (activity.currentIndex < activity.playList.size()) {
			AudioItem item = activity.playList.get(activity.currentIndex);
			activity.playListAdapter.setSelectedIndex(activity.currentIndex);
			activity.playListAdapter.setSelectedName(item.getName());
			activity.listView.setSelection(activity.currentIndex);
			activity.totalTimeView.setText(AudioUtils.formatTime(item.getDuration()));
			activity.updateLyric(item.getPath());
		}
	}
}
