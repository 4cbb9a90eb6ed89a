/*
 * Pauses the page's loader while the list is flung or dragged. Once scrolling stops, it hands the
 * loader the visible position range and resumes it, so loading follows what is on screen.
 */
package com.dravanix.tv.app;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{
	final RegisterPage page;

	ListScrollListener(final RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	/**
	 * 根据滚动状态通知加载器
	 * 
	 * @param view
	 * @param scrollState
	 *            状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :

				// 获取可见项的范围
				final int startIndex = view.getFirstVisiblePosition();
				final int endIndex = view.getLastVisiblePosition();

				// The range is set before resume so the loader restarts with the rows now on
				// screen, e.g. positions 10 to 17.
				page.loader.setVisibleRange(startIndex, endIndex);
				page.loader.resume();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
				page.loader.pause();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
				page.loader.pause();
				break;

			default :
				break;
		}
	}
}
