package com.dravanix.tv.app.audioplay;

import android.view.View;

/** A row's play icon (its tag the row's position) plays that row. */
class ItemPlayListener extends ListItemClickListener implements View.OnClickListener {

	ItemPlayListener(AudioPlayActivity activity) {
		super(activity);
	}

	public void onClick(View v) {
		onItemClick(null, v, (Integer) v.getTag(), 0);
	}
}
