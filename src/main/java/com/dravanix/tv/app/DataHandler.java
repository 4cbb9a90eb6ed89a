/*
 * Turns the desk's loaded lists into ViewPager pages on the main thread. handleMessage acts only
 * on its own build code or on 4, and 4 first reloads the book classes and class counts. In both
 * cases it then reloads the app list, builds the pages and marks the activity loaded. buildPages
 * keeps moduleViews in label order, so an index there matches a cell's position across all pages.
 */
package com.dravanix.tv.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.common.utils.ScreenUtils;
import com.dravanix.tv.db.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the desk's pages from what loadLocalData gathered: a cell for each book class, each
 * class not yet learned and each shown app, CELLS_PER_PAGE to a page. LoadComplete buildCode
 * builds them; LoadComplete 4 (a download finished) gathers the lists again and builds them again.
 */
class DataHandler extends Handler
{
	static final int COLUMNS = 4;
	static final int CELLS_PER_PAGE = 2 * COLUMNS;
	final StudyActivity activity;
	private final Context context;
	private final int buildCode;
	/** The cells before this index stand for book types, the rest for activity.appInfos. */
	int bookCells;

	DataHandler(final StudyActivity activity, final Context context, final int buildCode)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
		this.context = context;
		this.buildCode = buildCode;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		// A message without that key reads as 0, so it builds nothing unless buildCode is 0.
		final int loadComplete = msg.getData().getInt("LoadComplete");
		if (loadComplete == 4)
		{
			// Resets the stored download_res_succeed value to 0 before the lists are gathered
			// again.
			PrefsUtils.putInt(context, "download_res_succeed", 0);
			activity.loadBookClasses();
			activity.loadClassCounts();
		}
		else if (loadComplete != buildCode)
			return;
		activity.loadAppList();
		buildPages();
		activity.isLoaded = true;
	}

	private void buildPages()
	{
		final List<String> labels = new ArrayList<String>();
		for (final String name : activity.bookClassNames)
			if (name.trim().length() > 0)
				labels.add(name);
		labels.addAll(activity.unlearnedTypes);
		// Taken before the apps are added, so it counts only the non-blank class names and the
		// unlearned types.
		bookCells = labels.size();
		for (final AppItem app : activity.appInfos)
			labels.add(app.name);

		activity.layoutScale = ScaleUtils.getScale();
		final int cellWidth = (int) (280 * ScaleUtils.getScale());
		activity.moduleViews.clear();
		final List<View> pages = new ArrayList<View>();
		LinearLayout page = null;
		for (int i = 0; i < labels.size(); i++)
		{
			// With 10 labels, page one holds indexes 0 to 7 and page two holds 8 and 9, and index
			// 4 starts the second row of page one.
			if (i % CELLS_PER_PAGE == 0)
			{
				page = new LinearLayout(context);
				page.setOrientation(LinearLayout.VERTICAL);
				pages.add(page);
			}
			if (i % COLUMNS == 0)
				page.addView(new LinearLayout(context));
			// The row within the page is i % 8 / 4, which is 0 or 1, and the column is i % 4: for
			// i = 13 that is row 1, column 1.
			final TextView cell = activity.styleTitleView(new TextView(context), labels.get(i), cellWidth, 200,
					activity.layoutScale, i % CELLS_PER_PAGE / COLUMNS, i % COLUMNS, ScreenUtils.screenWidth);
			cell.setFocusable(true);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, (int) (200 * activity.layoutScale));
			params.leftMargin = (int) (20 * activity.layoutScale);
			params.topMargin = params.leftMargin;
			((LinearLayout) page.getChildAt(page.getChildCount() - 1)).addView(cell, params);
			activity.moduleViews.add(cell);
		}
		// All pages are built up front and held by the adapter, so with no labels the pager gets
		// zero pages.
		activity.viewPager.setAdapter(new DeskPagerAdapter(pages));
		activity.pageControl.setPages(pages.size(), 0);
	}

	/** The built pages, as they are. */
	private static class DeskPagerAdapter extends PagerAdapter
	{
		private final List<View> pages;

		DeskPagerAdapter(final List<View> pages)
		{
			this.pages = pages;
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object)
		{
			// instantiateItem returns the page view itself as its key, so comparing identities is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position)
		{
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object)
		{
			container.removeView((View) object);
		}
	}
}
