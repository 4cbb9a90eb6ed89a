package com.dravanix.tv.app;

import android.support.v4.view.ViewPager;

/** Follows the desk's pager: whether it is scrolling, and which page the page control marks. */
class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final StudyActivity activity;

	PageChangeListener(final StudyActivity activity)
	{
		this.activity = activity;
		activity.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(final int position)
	{
		activity.pageControl.setPages(activity.viewPager.getAdapter().getCount(), position);
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
		activity.isScrolling = state != ViewPager.SCROLL_STATE_IDLE;
	}
}
