/*
 * Handles a row click in the selectable list. It plays the click sound through the page's
 * activity, which must be an ItemListActivity, marks the row selected in the adapter and redraws
 * it. It then stores the row's text tag in selectedItemText for the confirm listener to apply.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.AdapterView;

import com.dravanix.tv.R;
import com.dravanix.tv.ui.adapter.SelectableListAdapter;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
	private final SelectableListAdapter adapter;
	final RegisterPage page;

	ListItemClickListener(final RegisterPage page, final SelectableListAdapter adapter)
	{
		this.page = page;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		((ItemListActivity) page.activity).playSound(R.raw.clickselect, 0);

		this.adapter.setSelectedPosition(position);
		this.adapter.notifyDataSetChanged();

		final View v = itemView.findViewById(R.id.txt);
		page.selectedItemText = (String) v.getTag();
	}
}
