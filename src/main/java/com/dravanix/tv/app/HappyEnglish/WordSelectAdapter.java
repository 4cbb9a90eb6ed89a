/*
 * Builds each selector page only when the pager asks for it, reading its words from the file
 * behind fileHandle. Live pages are kept in pages, so that setSelectedIndex can repaint every page
 * the pager still holds. Each word view carries its overall index as its tag. mark compares that
 * tag with selectedIndex, and onClick hands it to selectCallback.
 */
package com.dravanix.tv.app.HappyEnglish;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanix.common.utils.NativeMethodUtils;

/**
 * The pages of the word selector: ten words each, in two rows of five, by number and word; the
 * selected word is marked, and a click chooses a word.
 */
class WordSelectAdapter extends PagerAdapter implements View.OnClickListener {
	private static final int MARKED = 0xFFFFC107;
	private static final int UNMARKED = 0xFFFFFFFF;
	WordSelectCallback selectCallback;
	int selectedIndex;
	private final TheGJYB activity;
	private final int fileHandle;
	private final int wordCount;
	private final SparseArray<ViewGroup> pages = new SparseArray<ViewGroup>();

	WordSelectAdapter(TheGJYB activity, int fileHandle, int wordCount) {
		this.activity = activity;
		this.fileHandle = fileHandle;
		this.wordCount = wordCount;
	}

	@Override
	public int getCount() {
		// This is a ceiling division: 23 words give (23 + 9) / 10 = 3 pages, and the last page
		// holds indices 20 to 22.
		return (wordCount + 9) / 10;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout page = new RelativeLayout(activity);
		container.addView(page);
		// The loop runs from the page's first index up to whichever comes first, ten more or
		// wordCount, so a short last page gets fewer views.
		for (int i = position * 10; i < wordCount && i < position * 10 + 10; i++) {
			String word = NativeMethodUtils.MiaoHongGetContent(fileHandle, i).split("\\n")[0];
			TextView v = new TextView(activity);
			v.setTag(i);
			// The label is the 1-based number over the text that follows the first "||" in the
			// first line of the content.
			v.setText((i + 1) + "\n" + word.substring(word.indexOf("||") + 2));
			v.setGravity(Gravity.CENTER);
			v.setTextColor(0xFF000000);
			v.setTypeface(activity.typeface);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.convertSize(fileHandle, 40));
			v.setOnClickListener(this);
			// The selector itself keeps the keys; they move the mark.
			v.setFocusable(false);
			page.addView(v, new RelativeLayout.LayoutParams(0, 0));
			// The column is i % 5 and the row is i % 10 / 5. For i = 17 that gives column 2 and
			// row 1, so x = 140 + 420 = 560 and y = 150 + 230 = 380.
			activity.placeView(v, 140 + 210 * (i % 5), 150 + 230 * (i % 10 / 5), 180, 180, fileHandle);
		}
		pages.put(position, page);
		// A new page is marked at once, so a page built after the selection moved still shows the
		// current choice.
		mark(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * No range check is made here; WordPagerKeyListener keeps the index within 0 to wordCount - 1
	 * before it calls this.
	 */
	void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < pages.size(); i++) {
			mark(pages.valueAt(i));
		}
	}

	private void mark(ViewGroup page) {
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			v.setBackgroundColor(selectedIndex == (Integer) v.getTag() ? MARKED : UNMARKED);
		}
	}

	@Override
	public void onClick(View v) {
		selectCallback.onWordSelected((Integer) v.getTag());
	}
}
