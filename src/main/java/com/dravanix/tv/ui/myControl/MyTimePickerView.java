package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-wheel picker: it shows the current item between its neighbours, and the key listeners of
 * its popup step it up and down.
 */
public class MyTimePickerView extends TextView {
	private final List<String> items = new ArrayList<String>();
	private int currentItem;

	public MyTimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setFocusable(true);
	}

	public void setItems(List<String> values) {
		items.clear();
		items.addAll(values);
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Steps past either end stay on the end item. */
	public void setCurrentItem(int index) {
		currentItem = Math.max(0, Math.min(index, items.size() - 1));
		setText(items.isEmpty() ? "" : item(currentItem - 1) + "\n" + items.get(currentItem) + "\n" + item(currentItem + 1));
	}

	public String getSelectedText() {
		return items.isEmpty() ? "" : items.get(currentItem);
	}

	private String item(int index) {
		return index < 0 || index >= items.size() ? "" : items.get(index);
	}
}
