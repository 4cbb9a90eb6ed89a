/*
 * Rows show each item's name, coloured by comparing the row position with selectedIndex, and a
 * play view tagged with its position and wired to the public itemPlayListener. The adapter holds
 * the caller's list itself, so changes to that list show after notifyDataSetChanged().
 * selectedName is only stored and returned here.
 */
package com.dravanix.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravanix.tv.R;
import com.dravanix.tv.app.audioplay.AudioItem;

import java.util.List;

/** The player's tracks, the playing one highlighted; each row's play icon plays its row. */
public class PlayListAdapter extends BaseAdapter {
	private final Context context;
	private final List<AudioItem> items;
	private int selectedIndex;
	private String selectedName = "";
	/** Gets the clicks of the rows' play icons, whose tag is the row's position. */
	public View.OnClickListener itemPlayListener;

	public PlayListAdapter(Context context, List<AudioItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Sets no refresh of its own; rows change colour only when they are bound again.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setSelectedName(String name) {
		selectedName = name;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent without attaching keeps the row's layout params from the
		// XML.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.play_list_item, parent, false);
		TextView name = (TextView) row.findViewById(R.id.play_item_name);
		name.setText(items.get(position).getName());
		// Both colours are set on every bind, because a recycled row would otherwise keep the
		// amber of an earlier selected row.
		name.setTextColor(position == selectedIndex ? 0xFFFFCA28 : 0xFFFFFFFF);
		View play = row.findViewById(R.id.play_item_play);
		play.setTag(position);
		// The listener is read at bind time, so one set later reaches only rows bound afterwards.
		play.setOnClickListener(itemPlayListener);
		return row;
	}
}
