/*
 * A tapped row, or a row's play icon through ItemPlayListener, becomes the current track. The
 * adapter's selection is updated and redrawn, and then playCurrent starts the track.
 */
package com.dravanix.tv.app.audioplay;

import android.view.View;
import android.widget.AdapterView;

/** A chosen row becomes the current track and plays. */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final AudioPlayActivity activity;

	ListItemClickListener(AudioPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.currentIndex = position;
		activity.firstClick = false;
		activity.isPlaying = true;
		activity.playListAdapter.setSelectedIndex(position);
		activity.playListAdapter.setSelectedName(activity.playList.get(position).getName());
		activity.playListAdapter.notifyDataSetChanged();
		// Online tracks have duration 0 here, and the service's progress reports later set the
		// real maximum.
		activity.progressBar.setMax(activity.playList.get(position).getDuration());
		activity.playCurrent();
	}
}
