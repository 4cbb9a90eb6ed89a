package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The desk's pager of module pages. */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
