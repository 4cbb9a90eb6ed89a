/*
 * Applies the play mode picked in the popup. The row position becomes playModeIndex, which
 * AudioReceiver reads when a track ends. The mode is saved per shelf and sets the button's image.
 */
package com.dravanix.tv.app.audioplay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.tv.R;

/** The chosen mode (row 0-4) is stored for the shelf and shown on the mode button. */
class PlayModeItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Images by mode index 0-4, in the order AudioReceiver uses: one, one-loop, order, loop,
	 * random.
	 */
	private static final int[] MODE_IMAGES = { R.drawable.play_one_selector, R.drawable.play_one_loop_selector,
			R.drawable.play_order_selector, R.drawable.play_loop_selector, R.drawable.play_random_selector };
	final AudioPlayActivity activity;
	private final PopupWindow popupWindow;

	PlayModeItemClickListener(AudioPlayActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.playModeIndex = position;
		// The key embeds the shelf type, so each shelf keeps its own mode.
		PrefsUtils.putInt(activity.context, "AudioPM_" + ShelfConfig.getShelfType() + "PlayMod", position);
		activity.playModeButton.setImageDrawable(activity.res.getDrawable(MODE_IMAGES[position]));
		popupWindow.dismiss();
	}
}
