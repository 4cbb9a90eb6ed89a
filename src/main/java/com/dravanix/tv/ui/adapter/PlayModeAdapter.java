/*
 * One image row per entry of the SparseIntArray, in key order; each value is a drawable resource
 * and the item id is the key. The stored mode is read once from preferences, under a key built
 * from the shelf type. It is compared with the row position, not the key, so a later preference
 * change shows only in a new adapter.
 */
package com.dravanix.tv.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.tv.R;

/** The play modes' icons (keys 1-5 of modes), the shelf's stored mode (0-4) framed. */
public class PlayModeAdapter extends BaseAdapter {
	private final Context context;
	private final SparseIntArray modes;
	private final int storedMode;

	public PlayModeAdapter(Context context, SparseIntArray modes, String shelfType) {
		this.context = context;
		this.modes = modes;
		storedMode = PrefsUtils.getInt(context, "AudioPM_" + shelfType + "PlayMod");
	}

	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		return modes.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// A click handler gets the mode key from the id, while the position starts at 0.
		return modes.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(context);
		// 56 is in raw pixels, not scaled for density.
		icon.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56));
		icon.setImageResource(modes.valueAt(position));
		if (position == storedMode) {
			icon.setBackgroundResource(R.drawable.imageview_focuse);
		} else {
			// Clearing it on every other row removes a frame a recycled row may still carry.
			icon.setBackgroundDrawable(null);
		}
		return icon;
	}
}
