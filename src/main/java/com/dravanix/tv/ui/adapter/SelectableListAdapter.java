package com.dravanix.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravanix.tv.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a list popup, with the chosen row highlighted. A row is filled when it shows, but
 * not while loading is paused (during a scroll): resume() then fills the visible range. The
 * R.id.txt view of a filled row carries its value as a String tag.
 */
public class SelectableListAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> items;
	private final Set<Integer> loaded = new HashSet<Integer>();
	private int selectedPosition = -1;
	private int firstVisible;
	private int lastVisible;
	private boolean paused;

	public SelectableListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setVisibleRange(int first, int last) {
		firstVisible = first;
		lastVisible = last;
	}

	public void pause() {
		paused = true;
	}

	/** Fills the rows of the visible range. */
	public void resume() {
		paused = false;
		for (int i = firstVisible; i <= lastVisible && i < items.size(); i++) {
			loaded.add(i);
		}
		notifyDataSetChanged();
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
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.selectable_list_item, parent, false);
		TextView text = (TextView) row.findViewById(R.id.txt);
		if (!paused) {
			loaded.add(position);
		}
		boolean filled = loaded.contains(position);
		text.setText(filled ? items.get(position) : "");
		text.setTag(filled ? items.get(position) : null);
		row.setBackgroundResource(position == selectedPosition ? R.drawable.radiobtn_press : R.drawable.hv_bg);
		return row;
	}
}
